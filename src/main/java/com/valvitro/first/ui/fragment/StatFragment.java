/*
 * Shows activity, sleep and pulse statistics for a week, month or year, with a header that reports
 * sync and connection state. onCreateView inflates the layout, finds the views, applies the
 * activity's typeface and loads drawables from MainTabResLoad and StatTabResLoad, then renders the
 * saved tab. Tab and period clicks re-run setTabCurrent, which recolours the buttons, fills three
 * columns of ten text fields from StatTabResLoad parameter tables and passes chart data to
 * StatisticView. Outside callers drive the header through the handle methods: some post to a
 * Handler, others touch views directly.
 */
package com.valvitro.first.ui.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.loader.MainTabResLoad;
import com.valvitro.first.loader.StatTabResLoad;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.WorkWithDateTime;
import com.valvitro.first.ui.activity.BaseActivity;
import com.valvitro.first.view.StatisticView;

import java.util.Calendar;

public class StatFragment extends Fragment implements View.OnClickListener {

    /**
     * The tab codes also serve as indexes into btnTabs, resFons and the first dimension of the
     * parameter tables, and they are passed to StatisticView.setType and PulsePro.setToday.
     */
    public static final int TAB_ACTIV = 0; //тип вкладки
    public static final int TAB_SLEEP = 1;
    public static final int TAB_PULSE = 2;

    /**
     * Static, so every StatFragment instance shares it and it survives view recreation; init
     * redraws whichever tab was last chosen.
     */
    private static int TAB_CURRENT = TAB_ACTIV;

    private View fragment; //view фрагмента

    //общая часть вкладок
    private Button btnSync; //кнопка синхронизации
    private Button btnConnect; //кнопка соединения
    private TextView tvInfoHeader; //текстовое поле с результатами обновления
    private ImageView ivInfoHeader; // синхронихонизация

    private Button btnActiv; //выбор вкладки активность
    private Button btnSleep; //выбор вкладки сон
    private Button btnPulse; //выбор вкладки пульс
    /**
     * Order must match the tab codes (0 activity, 1 sleep, 2 pulse), because setColorTab compares
     * each index with TAB_CURRENT.
     */
    private Button[] btnTabs; //массив кнопок выбора вкладки

    private StatisticView svStatistic; //отображаемая часть статистики

    private Button btnYear; //год
    private Button btnMonth; //месяц
    private Button btnWeek; //неделя

    private FrameLayout llInfo; //фон основной информации

    private TextView tvFirstParam0; //первый текстовый объект
    private TextView tvFirstParam1;
    private TextView tvFirstParam2;
    private TextView tvFirstParam3;
    private TextView tvFirstParam4;
    private TextView tvFirstParam5;
    private TextView tvFirstParam6;
    private TextView tvFirstParam7;
    private TextView tvFirstParam8;
    private TextView tvFirstParam9;
    /**
     * Ten views per column; the fill loops read params[TAB_CURRENT][i] for i from 0 to 9, so each
     * row of a parameter table needs at least ten entries.
     */
    private TextView[] tvFirstParam;

    private TextView tvSecondParam0; //второй текстовый объект
    private TextView tvSecondParam1;
    private TextView tvSecondParam2;
    private TextView tvSecondParam3;
    private TextView tvSecondParam4;
    private TextView tvSecondParam5;
    private TextView tvSecondParam6;
    private TextView tvSecondParam7;
    private TextView tvSecondParam8;
    private TextView tvSecondParam9;
    private TextView[] tvSecondParam;

    private TextView tvThirdParam0; //третий текстовый объект
    private TextView tvThirdParam1;
    private TextView tvThirdParam2;
    private TextView tvThirdParam3;
    private TextView tvThirdParam4;
    private TextView tvThirdParam5;
    private TextView tvThirdParam6;
    private TextView tvThirdParam7;
    private TextView tvThirdParam8;
    private TextView tvThirdParam9;
    private TextView[] tvThirdParam;

    /**
     * resFons is indexed by tab code; in resColors and resDuring, index 0 is the selected look and
     * index 1 the unselected one.
     */
    private Drawable[] resFons;
    private Drawable[] resColors;
    private Drawable[] resDuring;

    /**
     * Order week, month, year; setColorTab compares each index with the loader's current period,
     * so the period codes must follow this order.
     */
    private Button[] btnDuring;

    /**
     * Becomes true only after views are found and listeners set; callers can check isInitialized()
     * before calling handlers that use the views.
     */
    private boolean isInitialized = false; //флаг инициализации фрагмента

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment;
     * handleStartSync and handleEventChangeLost post their view updates to it.
     */
    private Handler drawHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        fragment = inflater.inflate(R.layout.fragment_stat, container, false);
        // init must come before setOnClickListener, which uses the buttons that init assigns; the
        // other order would throw NullPointerException.
        init();
        setOnClickListener();
        isInitialized = true;
        return fragment;
    }

    private void init() {
        initHeader(); //инициализируем текстовые поля общей информии
        btnActiv = (Button) fragment.findViewById(R.id.btnActiv);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        btnActiv.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnSleep = (Button) fragment.findViewById(R.id.btnSleep);
        btnSleep.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnPulse = (Button) fragment.findViewById(R.id.btnPulse);
        btnPulse.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnTabs = new Button[]{btnActiv, btnSleep, btnPulse};

        svStatistic = (StatisticView) fragment.findViewById(R.id.svStatistic);

        btnYear = (Button) fragment.findViewById(R.id.btnYear);
        btnYear.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnMonth = (Button) fragment.findViewById(R.id.btnMonth);
        btnMonth.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnWeek = (Button) fragment.findViewById(R.id.btnWeek);
        btnWeek.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnDuring = new Button[]{btnWeek, btnMonth, btnYear};

        initInfo(); //инициализируем информационное поле
        // Must run after initInfo, because setTabCurrent reads resColors, resFons and the
        // text-view arrays that initInfo fills.
        setTabCurrent(TAB_CURRENT); //устанавливаем вкладку по умолчанию
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    private void initHeader() {
        btnSync = (Button) fragment.findViewById(R.id.btnSync);
        btnConnect = (Button) fragment.findViewById(R.id.btnConnect);
        tvInfoHeader = findViewAndSetTypeder(R.id.tvInfoHeader);
        ivInfoHeader = (ImageView) fragment.findViewById(R.id.ivInfohHeader);

        // The sync check runs first, and the connection check below may overwrite the header.
        // While the device is not connected, the connection message wins even during a sync.
        if (Devices.getDevice().getStateSync() == Devices.BEING_DONE || PulsePro.getPulsePro().isIntentSync()) {
            ivInfoHeader.setVisibility(View.INVISIBLE);
            tvInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setText("Синхронизация...");
        } else if (Devices.getDevice().getStateSync() == Devices.DONE) {
            ivInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setVisibility(View.INVISIBLE);
        }

        // NOT_DONE and BEING_DONE both show the connection text and the unconnected icon.
        if (Devices.getDevice().getStateConnect() == Devices.NOT_DONE || Devices.getDevice().getStateConnect() == Devices.BEING_DONE) {
            ivInfoHeader.setVisibility(View.INVISIBLE);
            tvInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setText("Соединение...");
            btnConnect.setBackground(getResources().getDrawable(R.drawable.unconnect));
        } else if (Devices.getDevice().getStateConnect() == Devices.DONE) {
            btnConnect.setBackground(getResources().getDrawable(R.drawable.connected));
        }

        // Once connected, the lost flag decides the icon, so a lost device shows as unconnected
        // even though the block above just set it to connected.
        if (Devices.getDevice().getStateConnect() == Devices.DONE) {
            if (Devices.getDevice().isLostDevice()) {
                btnConnect.setBackground(getResources().getDrawable(R.drawable.unconnect));
            } else {
                btnConnect.setBackground(getResources().getDrawable(R.drawable.connected));
            }
        }
    }

    /**
     * isLost true selects the unconnect drawable. The work is posted to drawHandler, and the null
     * check covers a call that arrives before onCreateView has found the button.
     */
    public void handleEventChangeLost(final boolean isLost) {

        drawHandler.post(new Runnable() {
            @Override
            public void run() {
                if (btnConnect != null) {
                    btnConnect.setBackground((isLost) ? getResources().getDrawable(R.drawable.unconnect) :
                            getResources().getDrawable(R.drawable.connected));
                }
            }
        });
    }

    /**
     * Найти объект на фрагменте и оздать шрифтом
     *
     * @param id - идентификатор элемента
     * @return - найденное view
     */
    private TextView findViewAndSetTypeder(int id) {
        // Precondition: the fragment view is inflated and the id names a TextView in it; otherwise
        // the cast or setTypeface fails.
        TextView textView = (TextView) fragment.findViewById(id);
        ((BaseActivity) getActivity()).setTypeface(textView);
        return textView;
    }

    private void initInfo() {

        llInfo = (FrameLayout) fragment.findViewById(R.id.llInfo);
        // The drawables are read once per view creation from the singleton loaders and reused on
        // every tab switch.
        resFons = MainTabResLoad.getInstance(getActivity()).getFonResMain();
        resColors = MainTabResLoad.getInstance(getActivity()).getColorResMain();
        resDuring = StatTabResLoad.getInstance(getActivity()).getColorDuring();

        //первая колона параметров
        tvFirstParam0 = findViewAndSetTypeder(R.id.tvFirstParam0);
        tvFirstParam1 = findViewAndSetTypeder(R.id.tvFirstParam1);
        tvFirstParam2 = findViewAndSetTypeder(R.id.tvFirstParam2);
        tvFirstParam3 = findViewAndSetTypeder(R.id.tvFirstParam3);
        tvFirstParam4 = findViewAndSetTypeder(R.id.tvFirstParam4);
        tvFirstParam5 = findViewAndSetTypeder(R.id.tvFirstParam5);
        tvFirstParam6 = findViewAndSetTypeder(R.id.tvFirstParam6);
        tvFirstParam7 = findViewAndSetTypeder(R.id.tvFirstParam7);
        tvFirstParam8 = findViewAndSetTypeder(R.id.tvFirstParam8);
        tvFirstParam9 = findViewAndSetTypeder(R.id.tvFirstParam9);
        tvFirstParam = new TextView[]{tvFirstParam0, tvFirstParam1, tvFirstParam2, tvFirstParam3, tvFirstParam4,
                tvFirstParam5, tvFirstParam6, tvFirstParam7, tvFirstParam8, tvFirstParam9};

        //вторая колона параметров
        tvSecondParam0 = findViewAndSetTypeder(R.id.tvSecondParam0);
        tvSecondParam1 = findViewAndSetTypeder(R.id.tvSecondParam1);
        tvSecondParam2 = findViewAndSetTypeder(R.id.tvSecondParam2);
        tvSecondParam3 = findViewAndSetTypeder(R.id.tvSecondParam3);
        tvSecondParam4 = findViewAndSetTypeder(R.id.tvSecondParam4);
        tvSecondParam5 = findViewAndSetTypeder(R.id.tvSecondParam5);
        tvSecondParam6 = findViewAndSetTypeder(R.id.tvSecondParam6);
        tvSecondParam7 = findViewAndSetTypeder(R.id.tvSecondParam7);
        tvSecondParam8 = findViewAndSetTypeder(R.id.tvSecondParam8);
        tvSecondParam9 = findViewAndSetTypeder(R.id.tvSecondParam9);
        tvSecondParam = new TextView[]{tvSecondParam0, tvSecondParam1, tvSecondParam2, tvSecondParam3, tvSecondParam4,
                tvSecondParam5, tvSecondParam6, tvSecondParam7, tvSecondParam8, tvSecondParam9};

        //третья колона параметров
        tvThirdParam0 = findViewAndSetTypeder(R.id.tvThirdParam0);
        tvThirdParam1 = findViewAndSetTypeder(R.id.tvThirdParam1);
        tvThirdParam2 = findViewAndSetTypeder(R.id.tvThirdParam2);
        tvThirdParam3 = findViewAndSetTypeder(R.id.tvThirdParam3);
        tvThirdParam4 = findViewAndSetTypeder(R.id.tvThirdParam4);
        tvThirdParam5 = findViewAndSetTypeder(R.id.tvThirdParam5);
        tvThirdParam6 = findViewAndSetTypeder(R.id.tvThirdParam6);
        tvThirdParam7 = findViewAndSetTypeder(R.id.tvThirdParam7);
        tvThirdParam8 = findViewAndSetTypeder(R.id.tvThirdParam8);
        tvThirdParam9 = findViewAndSetTypeder(R.id.tvThirdParam9);
        tvThirdParam = new TextView[]{tvThirdParam0, tvThirdParam1, tvThirdParam2, tvThirdParam3, tvThirdParam4,
                tvThirdParam5, tvThirdParam6, tvThirdParam7, tvThirdParam8, tvThirdParam9};
    }

    /**
     * Устанавливает слушателей на объекты фрагмента
     */
    private void setOnClickListener() {
        btnSync.setOnClickListener(this);

        btnActiv.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnPulse.setOnClickListener(this);

        btnYear.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        btnWeek.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tab buttons just switch the tab. Period buttons store the period in the shared
        // StatTabResLoad and then redraw the same tab, so the columns and chart pick up the new
        // period.
        switch (view.getId()) {
            case R.id.btnActiv:
                setTabCurrent(TAB_ACTIV);
                break;
            case R.id.btnSleep:
                setTabCurrent(TAB_SLEEP);
                break;
            case R.id.btnPulse:
                setTabCurrent(TAB_PULSE);
                break;
            case R.id.btnYear:
                StatTabResLoad.getInstance(getActivity()).setDuring(StatTabResLoad.DURING_YEAR);
                setTabCurrent(TAB_CURRENT);
                break;
            case R.id.btnMonth:
                StatTabResLoad.getInstance(getActivity()).setDuring(StatTabResLoad.DURING_MONTH);
                setTabCurrent(TAB_CURRENT);
                break;
            case R.id.btnWeek:
                StatTabResLoad.getInstance(getActivity()).setDuring(StatTabResLoad.DURING_WEEK);
                setTabCurrent(TAB_CURRENT);
                break;
            case R.id.btnSync:
                // The header switches at once, without waiting for a handleStartSync callback.
                PulsePro.getPulsePro().startSyncData();
                ivInfoHeader.setVisibility(View.INVISIBLE);
                tvInfoHeader.setVisibility(View.VISIBLE);
                tvInfoHeader.setText("Cинхронизация...");
                break;
        }
    }

    /**
     * The runnable does not check for null views, so call this only once isInitialized() is true.
     */
    public void handleStartSync() {
        drawHandler.post(new Runnable() {
            @Override
            public void run() {
                ivInfoHeader.setVisibility(View.INVISIBLE);
                tvInfoHeader.setVisibility(View.VISIBLE);
                tvInfoHeader.setText("Синхронизация...");
            }
        });
    }

    /**
     * Touches views directly, so the caller must be on the main thread and the view must exist. It
     * refreshes the text columns, then gives PulsePro the current tab code.
     */
    public void handleCompleteSync() {
        ivInfoHeader.setVisibility(View.VISIBLE);
        tvInfoHeader.setVisibility(View.INVISIBLE);
        printWindowData();
        PulsePro.getPulsePro().setToday(TAB_CURRENT);
    }

    /**
     * Runs directly as well and sets only the icon; the header text is left as it was.
     */
    public void handleCompleteConnect() {
        btnConnect.setBackground(getResources().getDrawable(R.drawable.connected));
    }

    /**
     * изменение вкладки
     *
     * @param tab - номер вкладки
     */
    private void setTabCurrent(int tab) {
        // The tab is stored first because every following step reads TAB_CURRENT.
        TAB_CURRENT = tab;
        setColorTab(); //изменяем цвет выбранной кнпоки
        showDataTab(); //загружаем нужную вкдадку
        printWindowData();
        switchWindow(); //переключаем окно
    }

    /**
     * Добавление цвета в кнопки
     */
    private void setColorTab() {
        for (int i = 0; i < btnTabs.length; i++) {
            // For example, with TAB_CURRENT 1, btnActiv and btnPulse get resColors[1] and btnSleep
            // gets resColors[0].
            btnTabs[i].setBackground(resColors[(TAB_CURRENT == i) ? 0 : 1]);
        }

        for (int i = 0; i < btnDuring.length; i++) {
            // The current period from the loader is compared with each button index, so exactly
            // one period button appears selected when the period is 0, 1 or 2.
            btnDuring[i].setBackground(resDuring[(StatTabResLoad.getInstance(getActivity()).getCurrentDuring() == i) ? 0 : 1]);
        }
    }

    /**
     * Загружаем массив информацию и заносим данные
     */
    private void showDataTab() {

        // resFons needs an entry for each tab code, so at least three.
        llInfo.setBackground(resFons[TAB_CURRENT]); //задний фон поля информации

        String[][] firstParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_FIRST);
        for (int i = 0; i < tvFirstParam.length; i++) {
            // For example, on the sleep tab tvFirstParam[4] shows firstParams[1][4].
            tvFirstParam[i].setText(firstParams[TAB_CURRENT][i]);
        }

        String[][] secondParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_SECOND);
        for (int i = 0; i < tvSecondParam.length; i++) {
            tvSecondParam[i].setText(secondParams[TAB_CURRENT][i]);
        }

        String[][] thirdParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_THIRD);
        for (int i = 0; i < tvThirdParam.length; i++) {
            tvThirdParam[i].setText(thirdParams[TAB_CURRENT][i]);
        }
    }

    /**
     * Refills the same three columns as showDataTab but leaves the background alone;
     * handleCompleteSync uses it to show refreshed values after a sync.
     */
    private void printWindowData() {
        String[][] firstParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_FIRST);
        for (int i = 0; i < tvFirstParam.length; i++) {
            tvFirstParam[i].setText(firstParams[TAB_CURRENT][i]);
        }

        String[][] secondParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_SECOND);
        for (int i = 0; i < tvSecondParam.length; i++) {
            tvSecondParam[i].setText(secondParams[TAB_CURRENT][i]);
        }

        String[][] thirdParams = StatTabResLoad.getInstance(getActivity()).getParams(StatTabResLoad.TYPE_THIRD);
        for (int i = 0; i < tvThirdParam.length; i++) {
            tvThirdParam[i].setText(thirdParams[TAB_CURRENT][i]);
        }
    }

    /**
     * Меняет окно статистики исходя из выбранной вкладки и периода
     */
    private void switchWindow() {
        // Tab and period select a two-dimensional array of values; when the loader returns null,
        // the chart and its title keep what was last drawn.
        int during = StatTabResLoad.getInstance(getActivity()).getDuringCurrent();
        int[][] data = StatTabResLoad.getInstance(getActivity()).getStatistic(TAB_CURRENT, during);

        if (data != null) {
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives 0 to 6, so a
            // Wednesday (4) becomes 3.
            svStatistic.setToday((calendar.get(Calendar.DAY_OF_WEEK) - 1));
            svStatistic.setType(TAB_CURRENT);
            svStatistic.setValues(data);
            // The title is set after the values, and invalidate then asks the view to redraw with
            // both.
            setTextTitleStat(data);
            svStatistic.invalidate();
        }
    }

    /**
     * изменяет строку периода под столбиками графика
     *
     * @param data - информация для отображения
     */
    private void setTextTitleStat(int[][] data) {
        Calendar calendar = Calendar.getInstance();
        String strEnd;
        String strStart;
        // The title format depends on the length of the first row: 7 bars means a week, 12 a year,
        // and any other length a month. data must have at least one row.
        switch (data[0].length) {
            case 7:
                // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 that getTextMonth
                // receives.
                strEnd = String.valueOf(calendar.get(Calendar.DATE)) + " " + WorkWithDateTime.getTextMonth(calendar.get(Calendar.MONTH) + 1);
                // Going back six days gives a seven-day span ending today, and Calendar.add
                // crosses month and year boundaries; 3 March in a non-leap year gives a start of
                // 25 February.
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                strStart = String.valueOf(calendar.get(Calendar.DATE)) + " " + WorkWithDateTime.getTextMonth(calendar.get(Calendar.MONTH) + 1);
                svStatistic.setTextTitle(strStart + " - " + strEnd);
                break;
            case 12:
                // The year view always spans months 1 to 12 of the current year, written as 1/year
                // - 12/year.
                strEnd = "12/" + calendar.get(Calendar.YEAR);
                strStart = "1" + "/" + calendar.get(Calendar.YEAR);
                svStatistic.setTextTitle(strStart + " - " + strEnd);
                break;
            default:
                // getActualMaximum gives the length of the current month, from 28 to 31, so in
                // April the range ends at 30.
                strEnd = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) + " " + WorkWithDateTime.getTextMonth(calendar.get(Calendar.MONTH) + 1);
                strStart = "1" + " " + WorkWithDateTime.getTextMonth(calendar.get(Calendar.MONTH) + 1);
                svStatistic.setTextTitle(strStart + " - " + strEnd);
                break;
        }
    }
}
