/*
 * Combines a SignCalendar with three month labels into one sign-in calendar widget inflated from a
 * layout. The side labels step the calendar a month back or forward when tapped. Every month
 * change, whether by tap or by fling, comes back through the calendar's date-changed callback,
 * which rewrites all three labels and then forwards the year and 1-based month to the outer
 * listener. Sign-in marks go straight to the calendar as yyyy-MM-dd strings.
 */
package com.torreren.safeness.widget.calender;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.library.util.StringUtils;
import com.torreren.safeness.R;

import java.util.List;

public class CalenderView extends LinearLayout implements View.OnClickListener{
    private SignCalendar calendarView;
    private TextView preMonthView,currentMonthView,nextMonthView;

    public CalenderView(Context context) {
        super(context);
        init(context);
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CalenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by every constructor. The inflated layout must contain the four ids looked up below,
     * or later calls on the null views throw.
     */
    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_calenderview,this);

        calendarView = (SignCalendar)findViewById(R.id.signCalendarView);
        preMonthView = (TextView)findViewById(R.id.tv_pre_month);
        currentMonthView = (TextView)findViewById(R.id.tv_current_month);
        nextMonthView = (TextView)findViewById(R.id.tv_next_month);

        // Must come before the label setup: initCalendar sets the displayed month that
        // getCalendarYear and getCalendarMonth read. Passing false leaves past days in the normal
        // text colour.
        calendarView.initCalendar(false);
        currentMonthView.setText(StringUtils.formatYearMonth(calendarView.getCalendarYear(), calendarView.getCalendarMonth()));
        updatePreMonthLabel();
        updateNextMonthLabel();

        preMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        // The labels are refreshed here rather than in onClick so that swipes on the calendar,
        // which never pass through onClick, update them too.
        calendarView.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month, boolean forward) {
                currentMonthView.setText(StringUtils.formatYearMonth(year, month));
                updatePreMonthLabel();
                updateNextMonthLabel();

                if(calenderChangeListener != null){
                    calenderChangeListener.onDateChanged(year,month,forward);
                }
            }
        });
    }

    private void updatePreMonthLabel() {
        // For January the previous label is the fixed text 12月 instead of a month 0. For May (5),
        // month 4 is passed with year -1.
        if (calendarView.getCalendarMonth() == 1) {
            preMonthView.setText("12月");
        } else {
            preMonthView.setText(StringUtils.formatYearMonth(-1, calendarView.getCalendarMonth() - 1));
        }
    }

    private void updateNextMonthLabel() {
        // Mirror of the previous label: December wraps to the fixed text 1月, and any other month
        // passes month + 1 with year -1.
        if (calendarView.getCalendarMonth() == 12) {
            nextMonthView.setText("1月");
        } else {
            nextMonthView.setText(StringUtils.formatYearMonth(-1, calendarView.getCalendarMonth() + 1));
        }
    }
    @Override
    public void onClick(View v) {
        // Only flips the calendar; the labels change afterwards, in the date-changed callback that
        // the show methods fire.
        switch (v.getId()) {
            case R.id.tv_pre_month:
                calendarView.showPrevMonth();
                break;
            case R.id.tv_next_month:
                calendarView.showNextMonth();
                break;
        }
    }

    /**
     * 添加签到记录
     * @param day 格式yyyy-MM-dd
     */
    public void addCheckedDay(String day){
        // The 0 is stored as the mark value, but SignCalendar draws a mark by key presence only.
        // markDay repaints at once.
        calendarView.markDay(day,0);
    }

    /**
     * 添加签到记录
     * @param days 格式yyyy-MM-dd
     */
    public void addCheckedDays(List<String> days){
        // All days are added before a single repaint, not one repaint per day.
        calendarView.markDays(days);
    }
    /**
     * 清除签到记录
     *
     */
    public void clearCheckedDays(){
        // Clears the mark set without repainting, so marks stay on screen until the calendar next
        // refills, for example on a month change or a new mark.
        calendarView.clearMarks();
    }

    /**
     * Called after the labels are updated. It may be null, in which case only the labels change.
     */
    private OnCalenderChangeListener calenderChangeListener;
    public void setOnCalenderChangeListener(OnCalenderChangeListener calenderChangeListener){
        this.calenderChangeListener = calenderChangeListener;
    }

    /**
     * month is 1-based, as SignCalendar reports it; forward is true for a step to the next month.
     */
    public interface OnCalenderChangeListener{
        void onDateChanged(int year, int month,boolean forward);
    }
}
