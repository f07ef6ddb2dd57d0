/*
 * Shows a sign-in calendar and a sign button for the current user. onCreateView builds the
 * calendar, points it at a fixed starting date and wires the month arrows. It then finds today's
 * cell with getIndexMain and asks the calendar whether the stored sign id marks that day, styling
 * the button as signed or unsigned. Tapping the button asks the sign manager to sign. The answer
 * arrives through stateObserver, which is registered at the end of onCreateView and unregistered
 * in onDestroy, and which stores the new sign id and switches the button to its signed look.
 */
package cn.zenrevik.ui.show.signview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SignDataObserver;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignFragment extends BaseFragment {

        private RelativeLayout layout_common_header;
        private View signView;
        private SimpleDateFormat format;
        CalendarView calendar;
        TextView btn_tv;
        TextView calendarCenter;
        private ImageButton calendarLeft;
        private ImageButton calendarRight;
        @Override
        public void Pause() {
            super.Pause();
        }

        @Override
        public void Resume() {
            super.Resume();
        }

        /*
         * 获取当前月签到的标识
         */
        public int getIndexMain() {
            // curDate is the month on display and today is the current date; both are read through
            // the one shared calendar.calendar instance.
            calendar.calendar.setTime(calendar.curDate);
            // Year and zero-based month are joined with no separator, so January 2015 gives
            // "20150"; only equality with uTime matters.
            String cTime = "" + calendar.calendar.get(Calendar.YEAR)+ calendar.calendar.get(Calendar.MONTH);
            // After this line calendar.calendar holds today, so the day-of-month read below is
            // today's day.
            calendar.calendar.setTime(calendar.today);
            String uTime = "" + calendar.calendar.get(Calendar.YEAR) + calendar.calendar.get(Calendar.MONTH);
            // Stays -1 when the displayed month is not the current month.
            int index = -1;
            if(uTime.equals(cTime)) {
                // Turns the day into a grid cell by offsetting with the month's first cell: day 15
                // with curStartIndex 3 gives 15 + 3 - 1 = 17.
                index = calendar.calendar.get(Calendar.DAY_OF_MONTH) + calendar.curStartIndex - 1;
            }
            return index;
        }
        
        private SignDataObserver stateObserver = new SignDataObserver() {
            @Override
            public void onSignDataLoadFinish(RequestStatus nReqResult, SignInfo signInfo) {
                // Only a successful sign changes the UI; any other status leaves the button
                // clickable.
                if (RequestStatus.SUCCESS == nReqResult) {
                    calendar.isSign = true;
                    // Stores the returned sign id in the shared page info, so later checks of that
                    // sign info see today as signed.
                    UserManager.getUserPageManager().getCurrentUserPageInfo().getSignInfo().setSignId(signInfo.getSignId());
                    // Redraws the calendar now that isSign is true.
                    calendar.invalidate();
                    btn_tv.setText("已签到");
                    btn_tv.setTextColor(Color.parseColor("#333333"));
                    btn_tv.setClickable(false);
                    // getResources needs an attached fragment, so the grey background is set only
                    // while the activity is alive and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        btn_tv.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_black_2));
                    }
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            signView = inflater.inflate(R.layout.sign_calendar_view, null);
            format = new SimpleDateFormat("yyyy-MM-dd");
          //初始化数控件
            calendar = (CalendarView) signView.findViewById(R.id.calendar);
            calendar.setSelectMore(false); //单选
            layout_common_header = (RelativeLayout)signView.findViewById(R.id.sign_header);
            layout_common_header.setOnClickListener(onClickListener);
            btn_tv = (TextView) signView.findViewById(R.id.sign_btn);
            btn_tv.setOnClickListener(signClick);
            calendarLeft = (ImageButton) signView.findViewById(R.id.calendarLeft);
            calendarCenter = (TextView) signView.findViewById(R.id.calendarCenter);
            calendarRight = (ImageButton) signView.findViewById(R.id.calendarRight);
            Date date;
            try {
                // If parsing throws, the exception is printed and the calendar keeps whatever data
                // it had before.
                date = format.parse("2015-01-01");
                calendar.setCalendarData(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String monthDay = calendar.getYearAndmonth();
            // The first two parts of the calendar's "-" separated year/month string become the
            // title, shown as year 年 month 月.
            String[] strings = monthDay.split("-");
            calendarCenter.setText(strings[0] + "年" + strings[1] + "月");
            calendarLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // clickLeftMonth returns "0" when the calendar refuses to go back; the title
                    // then stays the same and a toast says only this month and last month can be
                    // viewed.
                    String leftmonth = calendar.clickLeftMonth();
                    if (!"0".equals(leftmonth)) {
                        String monthDay = leftmonth;
                        String[] strings = monthDay.split("-");
                        calendarCenter.setText(strings[0] + "年" + strings[1] + "月");
                    }else{
                        if(getActivity() != null && !getActivity().isFinishing()){
                            XCToastUtils.showToast(getActivity(), "您只能查看当月和上一个月的签到情况");
                        }
                    }
                }
            });
            calendarRight.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // For the right arrow the refusal sentinel is "1" rather than "0"; the same
                    // toast is shown.
                    String rightmonth = calendar.clickRightMonth();
                    if (!"1".equals(rightmonth)) {
                        String monthDay = rightmonth;
                        String[] strings = monthDay.split("-");
                        calendarCenter.setText(strings[0] + "年" + strings[1] + "月");
                    }else{
                        if(getActivity() != null && !getActivity().isFinishing()){
                            XCToastUtils.showToast(getActivity(), "您只能查看当月和上一个月的签到情况");
                        }
                    }
                    
                }
            });
            
            calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

                @Override
                public void OnItemClick(Date downDate, Date moveDate, Date upDate) {
                    if (calendar.isSelectMore()) {


                    }
                }
            });
            
            // Called before getIndexMain and the read of calendar.date below, which both use the
            // calendar's state after this call.
            calendar.calculateDate();

            int index = getIndexMain();
            // The stored sign id must be a decimal long string, or parseLong throws; the day value
            // at today's cell, less one, is passed with it to getIndex.
            boolean isSigns = calendar.getIndex(Long.parseLong(UserManager.getUserPageManager().getCurrentUserPageInfo().getSignInfo().getSignId()), calendar.date[index]-1);
            if (isSigns) {
                btn_tv.setText("已签到");
                btn_tv.setTextColor(Color.parseColor("#333333"));
                if (getActivity() != null && !getActivity().isFinishing()) {
                    btn_tv.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_black_2));
                }
                btn_tv.setClickable(false);
                calendar.isSign = true;
            } else {
                btn_tv.setText("签到");
                btn_tv.setBackgroundColor(Color.parseColor("#88C506"));
                btn_tv.setClickable(true);
                calendar.isSign = false;
            }
            // Registered only after the initial button state is set, so a sign result can only
            // restyle a button that is already built.
            ObserverManager.getInstance().registerObserver(ObserverType.OBSERVER_SIGN, stateObserver);
            return signView;
        }
        
        @Override
        public void onDestroy() {
            // Unregistered in onDestroy rather than onDestroyView, matching the registration that
            // happens during view creation.
            ObserverManager.getInstance().unregisterObserver(ObserverType.OBSERVER_SIGN, stateObserver);
            super.onDestroy();
        }

        /**
         * Overwritten on every tap of the sign button.
         */
        UserInfo userInfo = null;
        /**
         * Sends the user id, session id and the page's system time to the sign manager; when no
         * user is logged in nothing is sent. The result comes back through stateObserver.
         */
        View.OnClickListener signClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfo = UserManager.getLoginManager().getUserInfo();
                String sysTime = UserManager.getUserPageManager().getCurrentUserPageInfo().getSystemtime();
                if (userInfo != null) {
                    UserManager.getSignManager().requestSignData(userInfo.getUserId(), userInfo.getSessionId(), sysTime);
                }
            }
        };
        /**
         * Tapping the header closes this fragment through FragmentControl.
         */
        View.OnClickListener onClickListener = new View.OnClickListener(
        ) {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeFragment();
            }
        };
    
    }
