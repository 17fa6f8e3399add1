/*
 * Shows a two-tab picker of class types and returns the chosen one to the caller. initLayout
 * groups the application's class list once, then gives the same map to two ClassListFragment tabs
 * that differ only in the commonUse flag, together with any earlier choice from the launching
 * intent. Header clicks switch the pager page, and each page change calls the matching restore
 * method for its title. finishWithChoice returns the choice with RESULT_OK under the same
 * "chooseVO" key.
 */
package com.torreren.safeness.event.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torreren.library.util.TabHelper;
import com.torreren.library.base.BaseTabActivity;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.event.fragment.ClassListFragment;
import com.torreren.safeness.event.vo.ClassesVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseClassesActivity extends BaseTabActivity{
	
	/**
	 * Created in initLayout and null before it, which the tab click handlers check for.
	 */
	protected TabHelper tabBuilder;

	@Override
	protected void initLayout() {
		setTabContentView(R.layout.activity_tab_view,R.drawable.left_arrow, 
				R.drawable.event_tabnormal, R.drawable.event_taball);
		// Keeps an existing helper if initLayout runs again.
		if(tabBuilder == null){
			tabBuilder = TabHelper.with(this);
		}
		// Null when the intent has no earlier choice; both tabs get it unchanged.
		ClassesVO defaultVO = (ClassesVO) getIntent().getSerializableExtra("chooseVO");
		HashMap<ClassesVO, ArrayList<ClassesVO>> parentMap = groupClasses();
		Bundle commonArgs = new Bundle();
		commonArgs.putSerializable("data", parentMap);//全部类型
		commonArgs.putBoolean("commonUse", true);//常用类型
		commonArgs.putSerializable("chooseVO", defaultVO );
		
		Bundle allArgs = new Bundle();
		allArgs.putSerializable("data", parentMap);//全部类型
		allArgs.putSerializable("chooseVO", defaultVO );
		// Both bundles hold the same map; only commonUse differs, true for the first tab and false
		// for the second.
		allArgs.putBoolean("commonUse", false);
		tabBuilder.addTab(ClassListFragment.newInstance(commonArgs))
        .addTab(ClassListFragment.newInstance(allArgs))
        .bindViewPager(R.id.viewPager)
        .setScrollable(false)
        .getViewPager()
        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions follow the addTab order above.
				if(position == 0){
					restoreLeftTitle();
				}else if(position == 1){
					restoreRightTitle();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
        });
	}
	
	/**
	 * Builds a map from each first-level (sort "1") class to all its third-level (sort "3")
	 * descendants. For example, parent classId "10", second-level classId "20" with parentId "10",
	 * and a leaf with parentId "20" give {parent: [leaf]}, and the leaf's lastClassId becomes
	 * "10".
	 */
	private HashMap<ClassesVO, ArrayList<ClassesVO>> groupClasses(){
		List<ClassesVO> allClassesList =  AppApplication.getInstance().getClasses();
		List<ClassesVO> parentList = new ArrayList<ClassesVO>();
		List<ClassesVO> listChild = new ArrayList<ClassesVO>();
		List<ClassesVO> listChild_TWO = new ArrayList<ClassesVO>();
		for(ClassesVO vo : allClassesList){
			String type = vo.sort;
			// Items with any other sort value are ignored.
			if("1".equals(type)){
				parentList.add(vo);
			}else if("2".equals(type)){
				listChild.add(vo);
			}else if("3".equals(type)){
				listChild_TWO.add(vo);
			}
		}
		HashMap<String, ArrayList<ClassesVO>> childMap = new HashMap<String,ArrayList<ClassesVO>>();
		HashMap<String, List<String>> parent_child_map = new HashMap<String,List<String>>();
		for(ClassesVO children : listChild){
			ArrayList<ClassesVO> realChild = new ArrayList<ClassesVO>();
			for(ClassesVO class_child_two :listChild_TWO){
				// A second-level item with a null classId throws NullPointerException here.
				if(children.classId.equals(class_child_two.parentId)){
					class_child_two.lastClassId = children.parentId;
					realChild.add(class_child_two);
				}
			}
			// Only second-level items that have leaves enter childMap, keyed by their own classId.
			if(realChild.size() > 0){
				ArrayList<ClassesVO> temp = childMap.get(children.parentId);
				if(temp == null){
					temp = new ArrayList<ClassesVO>();
				}
				temp.addAll(realChild);
				childMap.put(children.classId, realChild);
			}
			
			//赛存最后一级的分类对应第三级的id
			List<String> temp = parent_child_map.get(children.parentId);
			if(temp == null){
				temp = new ArrayList<String>();
			}
			// Stops a repeated second-level id from adding the same leaves twice later.
			if(!temp.contains(children.classId)){
				temp.add(children.classId);
			}
			parent_child_map.put(children.parentId, temp);
		}
		
		// LinkedHashMap keeps the parents in the order of the source list.
		HashMap<ClassesVO, ArrayList<ClassesVO>> classMap = new LinkedHashMap<ClassesVO, ArrayList<ClassesVO>>();
		//根据父分类遍历
		for(ClassesVO c : parentList){
			List<String> keys = parent_child_map.get(c.classId);
			// Parents without second-level children get no entry at all.
			if(keys == null){
				continue;
			}
			//最后一级的分类
			for(int i=0;i<keys.size();i++){
				//最后一级的child
				ArrayList<ClassesVO> temp_child = childMap.get(keys.get(i));
				ArrayList<ClassesVO> list = classMap.get(c);
	            if(list == null){
	            	list = new ArrayList<ClassesVO>();
	            }
	            // A parent whose second-level children have no leaves still gets an empty list.
	            if(temp_child != null && temp_child.size()>0){
	            	list.addAll(temp_child);
	            }
	            classMap.put(c,list);
			}
		}
		return classMap;
	}

	public void finishWithChoice(final ClassesVO vo){
		Intent intent = new Intent();
		intent.putExtra("chooseVO", vo);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * Header clicks move the pager to the page whose selection then restores the title.
	 */
	@Override
	protected void onLeftTabClick(View v){
		super.onLeftTabClick(v);
		if(tabBuilder != null){
			tabBuilder.getViewPager().setCurrentItem(0);
		}
	}
	
	@Override
	protected void onRightTabClick(View v){
		super.onRightTabClick(v);
		if(tabBuilder != null){
			tabBuilder.getViewPager().setCurrentItem(1);
		}
	}

}
