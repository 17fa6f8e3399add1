/*
 * Keeps app-wide lists of lines, event classes and next stations in memory; BasicMsgService fills
 * them. onCreate publishes the application as the static instance and starts that service, so
 * other code reads the lists through getInstance.
 */
package com.torreren.safeness;

import com.torreren.library.base.BaseApplication;
import com.torreren.safeness.event.vo.ClassesVO;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.model.basic.NextStationsModel;

import java.util.List;

public class AppApplication extends BaseApplication {

    private List<LineVO> lines;
    private List<ClassesVO> classes;
    private List<NextStationsModel> nextStations;

    /**
     * Set in onCreate to the application the system created. getInstance only builds a plain
     * AppApplication if it is called before that, and onCreate is never run on such an object.
     */
    public static AppApplication instance;

    public static AppApplication getInstance() {
        if (instance == null) {
            synchronized (AppApplication.class) {
                if (instance == null) {
                    instance = new AppApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Starts the basic-data request every time the application process is created.
        BasicMsgService.start(this);
    }

    public void setLines(List<LineVO> lines) {
        this.lines = lines;
    }

    public List<LineVO> getLines() {
        return lines;
    }

    public List<ClassesVO> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassesVO> classes) {
        this.classes = classes;
    }

    /**
     * 获取线路名称
     */
    public String[] getLineNames() {
        // lines is null until BasicMsgService stores a list, and calling this before then throws.
        // Names follow list order; for example, two lines give a two-element array.
        String[] names = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            names[i] = lines.get(i).lineName;
        }
        return names;
    }

    public void setNextStations(List<NextStationsModel> nextStations) {
        this.nextStations = nextStations;
    }

    public List<NextStationsModel> getNextStations() {
        return nextStations;
    }
}
