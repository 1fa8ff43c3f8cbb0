/*
 * Shows a feedback form and posts it to a feedback server in two requests. The form has name,
 * email, serial, message, category, feature and device pickers, plus model and firmware fields,
 * and it is validated as the user types. Pressing send first POSTs an empty body to the
 * category-list URL on a worker thread. The XML in that reply gives the service type and category
 * for the entry named by XML_PARSER_TAG, and these reach mHandler in a Message. The handler then
 * builds a JSON case body and POSTs it to the case URL, and any failure posts ID_ERROR_HANDLING
 * instead.
 */
package com.evlatra.cvr.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evlatra.browserframework.PopDialog.PopDialog;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdCacheUtils;
import com.evlatra.cvr.utility.JsonUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jcifs.util.Base64;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <h1>FeedbackFragment</h1>
 * This class provide feedback.
 */
public class FeedbackFragment extends Fragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    /**
     * Key for feedback fragment.
     */
    public static final String FEEDBACK_NAME = "feedback_name";
    /**
     * Like FEEDBACK_NAME, these are argument keys that onCreateView reads to prefill the email and
     * serial fields.
     */
    public static final String FEEDBACK_MAIL = "feedback_mail";
    public static final String FEEDBACK_SN = "feedback_sn";

    // The feedback server's address; the system property "feedback.server" points it at another
    // host, such as the feedback stand-in on this machine (README)
    private static final String FEEDBACK_SERVER = System.getProperty("feedback.server", "https://feedback.example");
    /**
     * Receives the JSON case body built by getFeedbackData, in the second request of a send.
     */
    private static final String FEEDBACK_URL = FEEDBACK_SERVER + "/Service/SMSService.svc/webssl/ServiceMailCaseAdd";
    /**
     * Receives an empty POST body; the first line of its reply is parsed by parserCategoryData.
     */
    private static final String CATEGORY_LIST_URL = FEEDBACK_SERVER + "/Service/SMSService.svc/webssl/GetSrvCategoryList";
    /**
     * The XML element names searched in the category-list reply. A CName whose text equals
     * XML_PARSER_TAG marks the entry, and the CType and WebCatNo texts after it give the service
     * type and category.
     */
    private static final String XML_PARSER_CATEGORY = "WebCatNo";
    private static final String XML_PARSER_TYPE = "CType";
    private static final String XML_PARSER_NAME = "CName";
    /**
     * Bundle keys under which parserCategoryData stores the two values and getFeedbackData reads
     * them back.
     */
    private static final String KEY_SERVICE_TYPE = "service_type";
    private static final String KEY_SERVICE_CATEGORY = "service_category";
    /**
     * Message codes for mHandler. A send runs ID_GET_CATEGORY_LIST first and then
     * ID_SEND_FEEDBACK, and any failed step posts ID_ERROR_HANDLING.
     */
    private static final int ID_ERROR_HANDLING = -1;
    private static final int ID_GET_CATEGORY_LIST = 0;
    private static final int ID_SEND_FEEDBACK = 1;

    /**
     * Default region fields for the case body. getFeedbackData overwrites them when the device
     * country is JP, and they stay changed for the rest of this instance's life.
     */
    private String mRegion = "Taiwan";
    private String mISOCode = "TW";
    /**
     * WO value of the selected device, set by updateModelAndFwVer and sent in the attachment as
     * WOInfo; it stays empty until a device with a three-item entry is selected.
     */
    private String mWo = "";


    /**
     * These statics are shared by every instance and are overwritten by each newInstance call, so
     * the latest call wins for all fragments.
     */
    private static String AppVersion = "1.7.23";
    private static String PRODUCT_NAME = "";
    private static String XML_PARSER_TAG = "";
    private EditText input_name;
    private EditText input_email;
    private EditText input_message;
    private TextView text_name;
    private TextView text_email;
    private TextView text_message;
    private ImageView sn_info;
    private Spinner mSpinnerCategory;
    private Spinner mSpinnerFeature;
    private Spinner mSpinnerDevice;
    private EditText mInputDpModel;
    private EditText mInputFwVer;
    private TextView mTextCategory;
    private TextView mTextFeature;
    private TextView mTextDevice;
    private TextView mTextDpModel;
    private TextView mTextFwVer;

    /**
     * Maps a device SSID to a list of model, firmware version and WO, filled once by
     * initSpinnerDeviceMap. The device spinner shows its keys in HashMap iteration order, and
     * updateModelAndFwVer indexes the same key array, so both stay aligned while the map is
     * unchanged.
     */
    private HashMap<String, List<String>> mDeviceMap = new HashMap<>();
    private TextView text_sn;
    private EditText input_sn;
    private Button send;
    private Context mContext;
    private View mProgressBar;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. Worker threads post here so that UI and toast work happens on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String feedbackData;

            switch (msg.what) {
                case ID_GET_CATEGORY_LIST:
                    // Arrives with the Bundle filled by parserCategoryData. The case POST is
                    // opened here, but its network I/O runs on the new thread started by
                    // sendRequest.
                    feedbackData = getFeedbackData(msg);
                    if (feedbackData != null) {
                        HttpURLConnection connection = configurePostRequest(FEEDBACK_URL);
                        sendRequest(connection, feedbackData, ID_SEND_FEEDBACK);
                    }
                    break;
                case ID_SEND_FEEDBACK:
                    // Final success step. Clearing the message also fires MyTextWatcher, which
                    // disables the send button because the message is now empty, so the same text
                    // cannot be sent twice by accident.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (checkContext())
                        Toast.makeText(mContext, R.string.framework_feedback_send_success, Toast.LENGTH_SHORT).show();
                    input_message.setText("");
                    break;
                case ID_ERROR_HANDLING:
                    // Shown for any failed step: a bad URL, a non-200 code, an IOException or an
                    // incomplete category reply.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (checkContext())
                        Toast.makeText(mContext, R.string.framework_feedback_send_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Nullable
        private String getFeedbackData(Message msg) {
            String feedbackData = null;
            if (msg.getData() != null) {
                /** Get service type and category. */
                String serviceType = msg.getData().getString(KEY_SERVICE_TYPE);
                String serviceCategory = msg.getData().getString(KEY_SERVICE_CATEGORY);

                /** Get feedback information. */

                String androidRequest = "App v" + AppVersion
                        + " OS version: " + android.os.Build.VERSION.SDK_INT
                        + " device name: " + getAndroidDeviceName();

                // getRegion returns the country code, for example "JP", and the comparison ignores
                // case. Any other country keeps the default region fields.
                if (getRegion().equalsIgnoreCase("jp")) {
                    mRegion = "日本";
                    mISOCode = "jp";
                }

                String parameters = "{\"DataModel\":{" +
                        "\"CustName\":\"" + escapeJson(input_name.getText().toString()) + "\"," +
                        "\"CustEmail\":\"" + input_email.getText().toString() + "\"," +
                        "\"Region\":\"" + mRegion + "\"," +
                        "\"ISOCode\":\"" + mISOCode + "\"," +
                        "\"Request\":\"" + androidRequest + "\"," +
                        "\"SrvType\":\"" + serviceType + "\"," +
                        "\"SrvCategory\":\"" + serviceCategory + "\"," +
                        "\"ProductName \":\"" + PRODUCT_NAME + "\"," +
                        "\"SerialNo\":\"" + input_sn.getText().toString().replaceAll("-", "")
                        .toUpperCase() + "\"," +
                        "\"LocalProb\":\"" + Base64.encode(input_message.getText().toString()
                        .getBytes()) + "\"," +
                        "\"FileLog\":\"" + Base64.encode(getAttachment().getBytes()) + "\"" +
                        "}" +
                        "}";


                feedbackData = parameters;
            }
            return feedbackData;
        }

    };

    /**
     * Sets only the shared statics and no arguments. The prefill in onCreateView runs only if the
     * caller also supplies a Bundle with the FEEDBACK_ keys.
     */
    public static FeedbackFragment newInstance(String productName, String parse_tag, String appVersion) {
        FeedbackFragment f = new FeedbackFragment();
        PRODUCT_NAME = productName;
        XML_PARSER_TAG = parse_tag;
        AppVersion = appVersion;

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapters, resources and toasts; checkContext falls back to the main activity
        // when this is null.
        mContext = context;
    }

    /**
     * Caches the main activity from AppUtils when no context was attached. It returns false only
     * when both are null, and callers skip their UI work in that case.
     */
    private boolean checkContext() {
        if (mContext == null) {
            mContext = AppUtils.getMainActivity();
        }

        return mContext != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up every view, wires the listeners and spinners, applies any prefill, and only
        // then creates the send button and sizes the layout. Watchers fired before send is set
        // return early.
        RelativeLayout layout = (RelativeLayout)
                inflater.inflate(R.layout.fragment_feedback, container, false);

        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();
        text_name = layout.findViewById(R.id.text_name);
        text_email = layout.findViewById(R.id.text_email);
        mTextCategory = layout.findViewById(R.id.text_category);
        mTextFeature = layout.findViewById(R.id.text_feature);
        mTextDevice = layout.findViewById(R.id.text_device);
        mTextDpModel = layout.findViewById(R.id.text_drive_pro_model);
        mTextFwVer = layout.findViewById(R.id.text_fw_ver);
        text_sn = layout.findViewById(R.id.text_sn_number);
        text_message = layout.findViewById(R.id.text_message);

        input_name = layout.findViewById(R.id.input_name);
        input_email = layout.findViewById(R.id.input_email);
        input_sn = layout.findViewById(R.id.input_sn);
        input_message = layout.findViewById(R.id.input_message);
        mInputDpModel = layout.findViewById(R.id.input_drive_pro_model);
        mInputFwVer = layout.findViewById(R.id.input_fw_ver);

        /** Add listeners. */
        input_name.setOnFocusChangeListener(new MyFocusChangeListener(input_name));
        input_email.setOnFocusChangeListener(new MyFocusChangeListener(input_email));
        input_message.setOnFocusChangeListener(new MyFocusChangeListener(input_message));
        mInputDpModel.setOnFocusChangeListener(new MyFocusChangeListener(mInputDpModel));
        mInputFwVer.setOnFocusChangeListener(new MyFocusChangeListener(mInputFwVer));
        input_sn.setOnFocusChangeListener(new MyFocusChangeListener(input_sn));

        input_name.addTextChangedListener(new MyTextWatcher(input_name));
        input_email.addTextChangedListener(new MyTextWatcher(input_email));
        input_message.addTextChangedListener(new MyTextWatcher(input_message));
        mInputDpModel.addTextChangedListener(new MyTextWatcher(mInputDpModel));
        mInputFwVer.addTextChangedListener(new MyTextWatcher(mInputFwVer));
        // The serial field gets SerialNumberWatcher instead, which formats the dash and also
        // updates the send button.
        input_sn.addTextChangedListener(new SerialNumberWatcher(input_sn));

        /** Init and attach category adapter. */
        mSpinnerCategory = layout.findViewById(R.id.spinner_category);
        // The category spinner lists the resource array; its position (0 to 4) later becomes the
        // key for getCategory and getFeature.
        ArrayAdapter<String> arrayAdapterCategory = new ArrayAdapter<>(
                mContext, R.layout.support_simple_spinner_dropdown_item,
                getCategoryItems()
        );
        mSpinnerCategory.setAdapter(arrayAdapterCategory);
        mSpinnerCategory.setSelection(0);
        mSpinnerCategory.setOnItemSelectedListener(new SpinnerCategorySelectedListener());

        /** Init and attach first feature adapter. */
        mSpinnerFeature = layout.findViewById(R.id.spinner_feature);
        /** Init and attach other feature adapter base on first spinner category. */
        int position = mSpinnerCategory.getSelectedItemPosition();
        // Fills the feature spinner for the initial category. The category listener rebuilds it
        // again on each later selection.
        updateFeatureContent(position);

        /** Init device WO map. */
        initSpinnerDeviceMap();

        /** Init and attach device adapter. */
        mSpinnerDevice = layout.findViewById(R.id.spinner_device);
        // getDeviceItems reads mDeviceMap's keys, so the map has to be filled on the line above
        // before this adapter is made.
        ArrayAdapter<String> arrayAdapterDevice = new ArrayAdapter<>(
                mContext, R.layout.support_simple_spinner_dropdown_item,
                getDeviceItems()
        );
        mSpinnerDevice.setAdapter(arrayAdapterDevice);
        mSpinnerDevice.setSelection(0);
        // Selecting a device copies its model, firmware and WO into the form through
        // updateModelAndFwVer.
        mSpinnerDevice.setOnItemSelectedListener(new SpinnerDeviceSelectedListener());

        sn_info = layout.findViewById(R.id.sn_info);
        sn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkContext()) {
                    // Opens ProductInfo with the parse tag passed as the "parse_tag" extra.
                    Intent intent = new Intent(mContext, ProductInfo.class);
                    intent.putExtra("parse_tag", XML_PARSER_TAG);
                    mContext.startActivity(intent);
                }
            }
        });

        if (getArguments() != null) {
            String name = getArguments().getString(FEEDBACK_NAME);
            String mail = getArguments().getString(FEEDBACK_MAIL);
            String sn = getArguments().getString(FEEDBACK_SN);

            if ((name == null || name.length() == 0) && (mail != null && mail.contains("@"))) {
                name = mail.split("@")[0];
            }

            input_name.setText(name);
            input_email.setText(mail);
            input_sn.setText(sn);

            // Runs after setText, so the serial is checked as the watcher formatted it. A valid
            // 10-digit serial locks the field, grays its text and hides the info icon; an empty
            // serial leaves the field editable.
            if (sn != null && sn.length() != 0 && isValidSerialNumber(false)) {
                input_sn.setEnabled(false);

                if (checkContext()) {
                    input_sn.setTextColor(mContext.getResources().getColor(R.color.c_04));
                }
                sn_info.setVisibility(View.GONE);
            }
        }
        send = layout.findViewById(R.id.btn_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        // The button starts disabled. Prefilled values do not enable it, because the watchers
        // returned early while send was null; it turns on after the next edit that leaves all
        // fields valid.
        EnableSendBtn(false);

        // Must be set before any send, since sendFeedback and the handler change its visibility.
        mProgressBar = layout.findViewById(R.id.feedback_progress_bar);

        adjustUI();
        return layout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears a flag in SingleAction when the fragment is destroyed.
        SingleAction.setLaunchFeedbackByIntent(false);
    }

    /**
     * Sets label heights to 98 and input heights to 80 in the converter's units, label text to 28
     * and input text to 36. It also sets the paddings and the label color. Nothing runs when no
     * context is found.
     */
    private void adjustUI() {
        if (!checkContext()) {
            return;
        }

        // The instance is built with the current context and then discarded; the static
        // conversions below follow it.
        new UnitConverter(mContext);
        text_name.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        text_email.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        mTextCategory.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        mTextFeature.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        mTextDevice.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        mTextDpModel.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        mTextFwVer.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        text_sn.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);
        text_message.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(98);

        text_name.setTextColor(mContext.getResources().getColor(R.color.c_02));
        text_email.setTextColor(mContext.getResources().getColor(R.color.c_02));
        mTextCategory.setTextColor(mContext.getResources().getColor(R.color.c_02));
        mTextFeature.setTextColor(mContext.getResources().getColor(R.color.c_02));
        mTextDevice.setTextColor(mContext.getResources().getColor(R.color.c_02));
        mTextDpModel.setTextColor(mContext.getResources().getColor(R.color.c_02));
        mTextFwVer.setTextColor(mContext.getResources().getColor(R.color.c_02));
        text_sn.setTextColor(mContext.getResources().getColor(R.color.c_02));
        text_message.setTextColor(mContext.getResources().getColor(R.color.c_02));

        text_name.setTextSize(UnitConverter.convertPtToSp(28));
        text_email.setTextSize(UnitConverter.convertPtToSp(28));
        mTextCategory.setTextSize(UnitConverter.convertPtToSp(28));
        mTextFeature.setTextSize(UnitConverter.convertPtToSp(28));
        mTextDevice.setTextSize(UnitConverter.convertPtToSp(28));
        mTextDpModel.setTextSize(UnitConverter.convertPtToSp(28));
        mTextFwVer.setTextSize(UnitConverter.convertPtToSp(28));
        text_sn.setTextSize(UnitConverter.convertPtToSp(28));
        text_message.setTextSize(UnitConverter.convertPtToSp(28));

        input_name.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(80);
        input_email.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(80);
        input_sn.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(80);
        mInputDpModel.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(80);
        mInputFwVer.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(80);

        int hPadding = (int) UnitConverter.convertPixelToDp(38);
        int spinnerHPadding = (int) UnitConverter.convertPixelToDp(20);
        int bottomPadding = (int) UnitConverter.convertPixelToDp(12);
        int inputPadding = (int) UnitConverter.convertPixelToDp(24);
        text_name.setPadding(hPadding, 0, 0, bottomPadding);
        text_email.setPadding(hPadding, 0, 0, bottomPadding);
        mTextCategory.setPadding(hPadding, 0, 0, bottomPadding);
        mTextFeature.setPadding(hPadding, 0, 0, bottomPadding);
        mTextDevice.setPadding(hPadding, 0, 0, bottomPadding);
        mTextDpModel.setPadding(hPadding, 0, 0, bottomPadding);
        mTextFwVer.setPadding(hPadding, 0, 0, bottomPadding);
        text_sn.setPadding(hPadding, 0, 0, bottomPadding);
        text_message.setPadding(hPadding, 0, 0, bottomPadding);

        input_name.setPadding(hPadding, 0, hPadding, 0);
        input_email.setPadding(hPadding, 0, hPadding, 0);
        input_sn.setPadding(hPadding, 0, hPadding, 0);
        input_message.setPadding(hPadding, 0, hPadding, 0);

        mSpinnerCategory.setPadding(spinnerHPadding, 0, spinnerHPadding, 0);
        mSpinnerFeature.setPadding(spinnerHPadding, 0, spinnerHPadding, 0);
        mSpinnerDevice.setPadding(spinnerHPadding, 0, spinnerHPadding, 0);
        mInputDpModel.setPadding(hPadding, 0, hPadding, 0);
        // The firmware field alone gets the extra top padding.
        mInputFwVer.setPadding(hPadding, inputPadding, hPadding, 0);

        input_name.setTextSize(UnitConverter.convertPtToSp(36));
        input_email.setTextSize(UnitConverter.convertPtToSp(36));
        input_sn.setTextSize(UnitConverter.convertPtToSp(36));
        input_message.setTextSize(UnitConverter.convertPtToSp(36));
        mInputDpModel.setTextSize(UnitConverter.convertPtToSp(36));
        mInputFwVer.setTextSize(UnitConverter.convertPtToSp(36));

        sn_info.setPadding(bottomPadding, 0, bottomPadding, (int) UnitConverter.convertPixelToDp(5));
    }

    /**
     * On Send feedback.
     */
    public void sendFeedback() {
        // Checks the form again with the serial dialog enabled. Only a valid form shows the
        // progress bar and starts the category-list request with no body, and the case is sent
        // later from the handler.
        if (isInputValid()) {
            mProgressBar.setVisibility(View.VISIBLE);
            HttpURLConnection connection = configurePostRequest(CATEGORY_LIST_URL);
            sendRequest(connection, null, ID_GET_CATEGORY_LIST);
        }
    }

    /**
     * The enabled state is always applied. The red or gray background changes only when a context
     * is available.
     */
    private void EnableSendBtn(boolean enable) {
        send.setEnabled(enable);

        // The background is changed only when checkContext finds a context.
        if (checkContext()) {
            if (enable)
                send.setBackground(mContext.getResources().getDrawable(R.drawable.button_bottom_red));
            else
                send.setBackgroundColor(mContext.getResources().getColor(R.color.c_04));
        }
    }

    private boolean isInputValid() {
        // Checks run left to right and stop at the first failure, so the serial dialog appears
        // only when the name and email already pass.
        return isValidName() && isValidEmail() && isValidSerialNumber(true) && isValidMessage();
    }

    private boolean isValidName() {
        return !TextUtils.isEmpty(input_name.getText().toString().trim());
    }

    private boolean isValidEmail() {
        String email = input_email.getText().toString().trim();
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMessage() {
        return !TextUtils.isEmpty(input_message.getText().toString().trim());
    }

    /**
     * Counts characters after trimming and removing dashes, so "123456-7890" has 10 and passes,
     * "123456-789" has 9 and fails, and an empty field passes. showDialog false is used by the
     * watchers and the prefill so that typing never pops the error dialog.
     */
    private boolean isValidSerialNumber(boolean showDialog) {
        String sn = input_sn.getText().toString().trim().replaceAll("-", "");

        if (sn.length() == 0) // serial number is empty is acceptable.
            return true;
        else if (sn.length() != 10) {
            // The dialog needs the main activity, and it is shown only while that activity is not
            // finishing.
            if (showDialog && AppUtils.getMainActivity() != null) {
                PopDialog popDialog = new PopDialog(AppUtils.getMainActivity());
                popDialog.setTitle(getString(R.string.framework_error));
                popDialog.setMessage(getString(R.string.framework_invalid_sn));

                Button btn = new Button(AppUtils.getMainActivity());
                btn.setText(getString(R.string.framework_confirm));
                popDialog.setPositiveBtn(btn);
                popDialog.buildNormalDialog();

                if (AppUtils.getMainActivity() != null && !AppUtils.getMainActivity().isFinishing()) {
                    popDialog.show();
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Nullable
    private HttpURLConnection configurePostRequest(String url) {
        HttpURLConnection connection = null;

        try {
            /** Create a URL object holding our url. */
            URL myUrl = new URL(url);

            /** Create a connection. */
            connection = (HttpURLConnection) myUrl.openConnection();

            /** Set methods and timeouts. */
            connection.setRequestMethod("POST");
            connection.setRequestProperty("content-type", "application/json");
            connection.setDoOutput(true);
            // Both the connect and read waits are capped at 10000 ms, after which the worker's
            // IOException path reports the error.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

        } catch (Exception e) {
            Log.d(TAG, "HttpURLConnection========================================================================");
            e.printStackTrace();
            doErrorHandling();

            Log.d(TAG, "HttpURLConnection========================================================================");
        }

        return connection;
    }

    /**
     * Safe to call from the worker thread, because the handler delivers the error message on its
     * own thread.
     */
    private void doErrorHandling() {
        Message msg = new Message();
        msg.what = ID_ERROR_HANDLING;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs the request on a new thread so network I/O stays off the handler's thread. A null param
     * still opens and closes the output stream, which sends an empty body. On HTTP 200 it posts
     * message_id; a category reply that parserCategoryData rejects, any other code, or an
     * IOException posts the error code instead.
     */
    private void sendRequest(final HttpURLConnection connection, final String param, final int message_id) {
        if (connection == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();

                try {
                    OutputStream output = connection.getOutputStream();
                    if (param != null) {
                        output.write(param.getBytes());
                    }
                    output.flush();
                    output.close();

                    int responseCode = connection.getResponseCode();

                    Log.d(TAG, "param: " + param);
                    Log.d(TAG, "responseCode: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String serverResponse = getResponseResult(connection);

                        Log.d(TAG, "response result: " + serverResponse);

                        if (message_id == ID_GET_CATEGORY_LIST) {
                            // Only the first request is parsed, and a failed parse ends this
                            // thread after posting the error, so the case is never sent.
                            if (!parserCategoryData(msg, serverResponse)) {
                                doErrorHandling();
                                return;
                            }
                        }


                        // For the category step this message carries the Bundle set by
                        // parserCategoryData; for the case step it carries no data.
                        msg.what = message_id;
                        mHandler.sendMessage(msg);
                    } else {
                        doErrorHandling();
                    }

                } catch (IOException e) {
                    Log.d(TAG, "IOException========================================================================");
                    e.printStackTrace();
                    doErrorHandling();

                    Log.d(TAG, "IOException========================================================================");
                }
            }
        }).start();
    }


    /**
     * Get service type and category from server.
     */
    private boolean parserCategoryData(Message message, String serverResponse) {
        // serviceMap maps each wanted XML element to its Bundle key. Each key is removed once
        // found, so an empty map means both values were read, and success depends only on that.
        Map<String, String> serviceMap = new HashMap<>();
        serviceMap.put(XML_PARSER_TYPE, KEY_SERVICE_TYPE);
        serviceMap.put(XML_PARSER_CATEGORY, KEY_SERVICE_CATEGORY);

        Bundle bundle = new Bundle();
        boolean success = false;

        if (serverResponse != null) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(serverResponse));
                // Text is taken only while a start tag is open, because END_TAG resets currentTag.
                // Until the CName text equals XML_PARSER_TAG, only CName is checked. After that,
                // the first CType and WebCatNo texts are taken. For the tag "X",
                // <CName>X</CName><CType>3</CType><WebCatNo>7</WebCatNo> yields type "3" and
                // category "7".
                int eventType = xpp.getEventType();

                String currentTag = null;
                boolean myTag = false;
                while (true) {
                    String currentName = xpp.getName();

                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = currentName;
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (currentTag != null) {
                            String value = xpp.getText();
                            if (myTag) {
                                for (String key : serviceMap.keySet()) {
                                    if (currentTag.equals(key)) {
                                        Log.d(TAG, "Test: " + key + ", " + serviceMap.get(key) + ", " + value);
                                        bundle.putString(serviceMap.get(key), value);
                                        // Removing from the map while iterating its key set is
                                        // allowed here only because the loop breaks right after.
                                        serviceMap.remove(key);
                                        break;
                                    }
                                }

                                // This break leaves the while loop as soon as both values are
                                // found, skipping the rest of the document.
                                if (serviceMap.size() == 0)
                                    break;

                            } else {
                                if (XML_PARSER_NAME.equals(currentTag) && XML_PARSER_TAG.equals(value)) {
                                    myTag = true;
                                }
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        currentTag = null;
                    }

                    eventType = xpp.next();
                    if (eventType == XmlPullParser.END_DOCUMENT)
                        break;
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            /**
             * Special:
             * If the server returned no response,
             * then use the default service type and category.
             */

            bundle.putString(KEY_SERVICE_TYPE, String.valueOf(15));
            bundle.putString(KEY_SERVICE_CATEGORY, String.valueOf(384));

            serviceMap.clear();
        }

        // The bundle is attached even when the result is false, though the caller then discards
        // the message.
        message.setData(bundle);

        /** if serviceMap is empty, it successfully got category data. */
        if (serviceMap.size() == 0)
            success = true;

        return success;
    }


    /**
     * Read the first line of the http response.
     */
    private String getResponseResult(HttpURLConnection connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        String str = reader.readLine();
        Log.d(TAG, "get category list result: " + str);

        reader.close();

        return str;
    }


    /**
     * Builds the JSON attachment that getFeedbackData Base64-encodes. Category and feature labels
     * are looked up by spinner position keys, so category 2 and feature 1 give the keys "2" and
     * "2-1". Model and firmware are escaped, and quote characters are stripped from the Wi-Fi
     * SSID. The command flow text is placed between brackets as array content.
     */
    private String getAttachment() {
        String attachment = "";

        /** Get JSON format as attachment. */

        attachment = "{" +
                "\"Category\":\"" + getCategory("" + mSpinnerCategory.getSelectedItemPosition() +
                "") + "\"," +
                "\"Model\":\"" + escapeJson(mInputDpModel.getText().toString()) + "\"," +
                "\"Wifi_SSID\":\"" + WifiUtils.getWifiInfoSSID().replaceAll("\"", "") + "\"," +
                "\"Wifi_BSSID\":\"" + WifiUtils.getWifiInfoBSSID() + "\"," +
                "\"Feature\":\"" + getFeature(mSpinnerCategory.getSelectedItemPosition() + "-" + mSpinnerFeature.getSelectedItemPosition() + "") + "\"," +
                "\"Language\":\"" + Locale.getDefault().getLanguage() + "\"," +
                "\"Device_SSID\":\"" + mSpinnerDevice.getSelectedItem().toString() + "\"," +
                "\"Command_Flow\":[" + CmdCacheUtils.getCommandFlowContent() + "]," +
                "\"WOInfo\":\"" + mWo + "\"," +
                "\"Country\":\"" + getCountry() + "\"," +
                "\"FwVersion\":\"" + escapeJson(mInputFwVer.getText().toString()) + "\"" +
                "}";

        // After the attachment is built, the same command flow content is passed to updateLogs.
        CmdCacheUtils.updateLogs(CmdCacheUtils.getCommandFlowContent());

        return attachment;
    }

    /** Escapes a value for use inside a JSON string literal. */
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }


    /**
     * A model that begins with the manufacturer is used alone, otherwise the two are joined. With
     * manufacturer "maker", the model "maker Phone 5" gives "Maker Phone 5", and the model "Phone
     * 5" gives "Maker Phone 5" as well. startsWith is case-sensitive.
     */
    private static String getAndroidDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model); // 系統型號以品牌商作為開始
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input, and only the first character is ever changed.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) { // 若系統型號就以大寫字母開頭開頭
            return s; // 則直接return
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * On focus loss it runs the validator for the matching field. The results are discarded, so
     * only the serial check has a visible effect, its error dialog. The model and firmware fields
     * match no branch.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        private View view;

        private MyFocusChangeListener(View view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                if (this.view.getId() == R.id.input_name) {
                    isValidName();
                } else if (this.view.getId() == R.id.input_email) {
                    isValidEmail();
                } else if (this.view.getId() == R.id.input_message) {
                    isValidMessage();
                } else if (this.view.getId() == R.id.input_sn) {
                    isValidSerialNumber(true);
                }
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Recomputes the send button on every edit with the serial dialog off. It does nothing
         * while send is still null during onCreateView.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (send == null) {
                return;
            }
            if (isValidName() && isValidEmail() && isValidSerialNumber(false) && isValidMessage())
                EnableSendBtn(true);
            else
                EnableSendBtn(false);
        }
    }

    /**
     * Formats the serial as six characters, a dash and the rest, and caps the text at 11
     * characters, which is 10 plus the dash. It also updates the send button after every change.
     */
    private class SerialNumberWatcher implements TextWatcher {

        private EditText view;

        private SerialNumberWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removed during its own setText calls so they do not re-enter this method, and added
            // again at the end.
            view.removeTextChangedListener(this);

            if (s.length() > 11) {
                view.setText(s.subSequence(0, 11));
            }

            if (s.length() == 0) {
                // An empty field uses text input and any other content uses numeric input.
                view.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                view.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            /** add '-' */
            if (s.length() > 6) {
                // Deleting (before > 0) until the last character is the dash strips all dashes, so
                // deleting from "123456-7" leaves "123456-", which becomes "123456".
                if (before > 0 && s.charAt(s.length() - 1) == '-') {
                    view.setText(s.toString().replaceAll("-", ""));
                }
                // Typing (before == 0) past six characters with no dash inserts one at index 6, so
                // "1234567" becomes "123456-7".
                if (before == 0 && !s.toString().contains("-")) {
                    StringBuffer stringBuffer = new StringBuffer(s);
                    stringBuffer.insert(6, "-");
                    view.setText(stringBuffer);
                }
            }

            // setText moves the cursor, so it is put back at the end of the text.
            int position = view.getText().toString().length();
            view.setSelection(position);
            view.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (send == null) {
                return;
            }
            if (isValidName() && isValidEmail() && isValidSerialNumber(false) && isValidMessage())
                EnableSendBtn(true);
            else
                EnableSendBtn(false);

        }
    }

    class SpinnerCategorySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Rebuilds the feature list for the chosen category and resets it to the first item.
            updateFeatureContent(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    class SpinnerDeviceSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            updateModelAndFwVer(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }


    private void updateFeatureContent(int i) {
        ArrayAdapter<String> arrayAdapterFeature = new ArrayAdapter<>(
                mContext, R.layout.support_simple_spinner_dropdown_item,
                getFeatureItems(i)
        );
        mSpinnerFeature.setAdapter(arrayAdapterFeature);
        mSpinnerFeature.setSelection(0);
    }

    /**
     * Indexes a fresh key array from mDeviceMap. It skips positions beyond the array, unknown keys
     * and lists that are not exactly three items long. Otherwise it fills the model and firmware
     * fields and stores the WO for the attachment.
     */
    private void updateModelAndFwVer(int i) {
        String[] items = getDeviceItems();

        if (i >= items.length) {
            return;
        }

        String key = items[i];

        if (!mDeviceMap.containsKey(key)) {
            return;
        }
        List<String> infos = mDeviceMap.get(key);

        if (infos.size() != 3) {
            return;
        }

        mInputDpModel.setText(infos.get(0));
        mInputFwVer.setText(infos.get(1));

        Log.d(TAG, "WO: " + infos.get(2));
        mWo = infos.get(2);
    }


    /**
     * Builds one entry per whitelist tag, keyed by SSID, so a later tag with the same SSID
     * replaces an earlier one. One model name is swapped for another when getDualCamMode reports
     * true for the tag.
     */
    private void initSpinnerDeviceMap() {
        List<String> tags;
        String ssid;
        String model;
        String fwVer;
        String wo;

        tags = JsonUtils.getAllDpWifiWhitelistOuterTag();

        for (String tag : tags) {

            ssid = JsonUtils.readJsonDpWifiWhitelistItemSsid(tag);

            model = getModelFromWhiteList(tag);

            if (model.equals("DP250") && JsonUtils.getDualCamMode(tag)) {
                model = "DP620";
            }

            fwVer = JsonUtils.readJsonDpWifiWhitelistItemFwVer(tag);
            wo = JsonUtils.readJsonDpWifiWhitelistItemWo(tag);

            // Arrays.asList gives a fixed-size list of three, which is what updateModelAndFwVer
            // requires.
            mDeviceMap.put(ssid, Arrays.asList(model, fwVer, wo));
        }
    }

    /**
     * Where SdkUtils reports the newer API, the first locale of the default LocaleList is used,
     * else Locale.getDefault. The country code can be "" for a locale without one.
     */
    private String getCountry() {
        Locale locale;

        if (SdkUtils.isOverN()) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale.getCountry();
    }

    private String getModelFromWhiteList(String tag) {
        return JsonUtils.readJsonDpWifiWhitelistItemProductName(tag);
    }


    private String[] getCategoryItems() {
        return getStringArray(R.array.feedback_category_items);
    }

    /**
     * Positions 1 to 4 pick their own arrays; position 0 and any other value fall back to the
     * Wi-Fi list.
     */
    private String[] getFeatureItems(int i) {

        if (i == 1) {
            return getStringArray(R.array.feedback_feature_items_for_live_view);
        } else if (i == 2) {
            return getStringArray(R.array.feedback_feature_items_for_browse_file);
        } else if (i == 3) {
            return getStringArray(R.array.feedback_feature_items_for_device_settings);
        } else if (i == 4) {
            return getStringArray(R.array.feedback_feature_items_for_others_issues);
        }

        return getStringArray(R.array.feedback_feature_items_for_wifi_problem);
    }

    private String[] getDeviceItems() {
        // The order follows HashMap iteration, not the whitelist order.
        return mDeviceMap.keySet().toArray(new String[mDeviceMap.size()]);
    }

    /**
     * Uses getContext(), so it needs the fragment to be attached.
     */
    private String[] getStringArray(int resId) {
        String[] strArray = getContext().getResources().getStringArray(resId);
        return strArray;
    }


    /**
     * Turns a category position such as "3" into a fixed label string. The labels are hard-coded,
     * so they do not follow the UI language, and any key outside "0" to "4" gives "".
     */
    private String getCategory(String key) {
        HashMap<String, String> map = new HashMap<>();

        map.put("0", "Wi-Fi問題");
        map.put("1", "即時影像");
        map.put("2", "檔案瀏覽");
        map.put("3", "裝置設定");
        map.put("4", "其他問題");

        if (!map.containsKey(key)) {
            return "";
        }

        return map.get(key);
    }

    /**
     * Keys are "category-feature" positions, such as "3-1". A pair missing from the table, for
     * example "1-2", gives "".
     */
    private String getFeature(String key) {
        HashMap<String, String> map = new HashMap<>();

        map.put("0-0", "找不到Wi-Fi");
        map.put("0-1", "無法建立連線");
        map.put("0-2", "其他");
        map.put("1-0", "無畫面");
        map.put("1-1", "其他");
        map.put("2-0", "沒有檔案");
        map.put("2-1", "播放問題");
        map.put("2-2", "下載問題");
        map.put("2-3", "檔案分享");
        map.put("2-4", "其他");
        map.put("3-0", "設定無法保存");
        map.put("3-1", "韌體更新");
        map.put("3-2", "日期/時間問題");
        map.put("3-3", "其他");
        map.put("4-0", "記憶卡問題");
        map.put("4-1", "檔案問題");
        map.put("4-2", "電池問題");
        map.put("4-3", "無法開機/關機");
        map.put("4-4", "影像品質");
        map.put("4-5", "其他");

        if (!map.containsKey(key)) {
            return "";
        }

        return map.get(key);
    }

    /**
     * Uses the same locale choice as getCountry, so the initial "Taiwan" is always replaced by a
     * country code such as "JP". Only getFeedbackData uses the result, for its JP check.
     */
    private String getRegion() {
        String region = "Taiwan";
        Locale locale;

        if (SdkUtils.isOverN()) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        region = locale.getCountry();

        return region;
    }
}
