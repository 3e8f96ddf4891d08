/*
 * A lock-screen view that either records a new pattern password or checks a drawn pattern against
 * a stored one, and reports results through LockPatternViewListener. Each drawn pattern reaches
 * onPatternDetected and is turned into a digit string by getPwd. In set mode the pattern must be
 * drawn twice identically with at least four cells; it is then encrypted with the key from
 * WeatherKeyStore and handed to the listener. Calling setValidatePassWord with a non-empty
 * encrypted value switches the view to check mode, where input is encrypted the same way and
 * compared with that value.
 */
package com.brinedor.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.Util.FontUtils;
import com.brinedor.locker.WeatherKeyStore;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.utils.CommonUtils;
import com.brinedor.locker.utils.SecretSaveHelpr;
import com.brinedor.wifi.R;

import java.util.List;

public class LockPatternTotalView extends LockScreenBlankView {

    private LockPatternView patternView;
    private TextView tipsView;
    private TextView back;

    /**
     * Step in set mode: 0 waits for the first drawing, 1 waits for the confirming one.
     */
    private int setModeNumber = 0;
    /**
     * True until setValidatePassWord receives a non-empty value.
     */
    private boolean isSetPassWordMode = true;

    /**
     * Plain digit string from the first drawing, compared with the second drawing before any
     * encryption.
     */
    private String firstPassWord = "";
    /**
     * Stored encrypted password; compared with the encrypted form of each drawing in check mode.
     */
    private String validatePassword = "";


    private ImageView bgImageView;

    private LockPatternViewListener listener;

    /**
     * A null or empty value is ignored, so the view stays in set mode.
     */
    public void setValidatePassWord(String passWord) {
        if (!TextUtils.isEmpty(passWord)) {
            validatePassword = passWord;
            isSetPassWordMode = false;
        }
    }

    public void setListener(LockPatternViewListener listener) {
        this.listener = listener;
    }



    public LockPatternTotalView(Context context) {
        this(context, null);
    }

    public LockPatternTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.view_lock_pattern, this);
        patternView = (LockPatternView) findViewById(R.id.lockSettingView);
        patternView.setOnPatternListener(mPatternListener);
        tipsView = (TextView) findViewById(R.id.lockTipsView);
        back = (TextView) findViewById(R.id.key_back);
        bgImageView = (ImageView) findViewById(R.id.ly_bg);
        back.setOnClickListener(new clickListener());
        tipsView.setText(R.string.draw_password);
        tipsView.setTypeface(FontUtils.getHelveticalNormal(context));
        back.setTypeface(FontUtils.getHelveticalNormal(context));

        // Forces the pattern grid into a square 320dp wide, converted to pixels for this screen
        // and centred horizontally.
        int width = CommonUtils.dip2px(getContext(), 320);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        patternView.setLayoutParams(layoutParams);

        if (patternView != null) {
            // Haptic feedback follows the saved preference and is off when the preference was
            // never set.
            boolean isVibrate = SharedPreferencesUitl.getUserDefaultBool(getContext(), "ClickPasswordVibrate", false);
            patternView.setTactileFeedbackEnabled(isVibrate);
        }
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setTips(@StringRes int strId) {
        tipsView.setText(strId);
    }

    public void setBgImageView(Bitmap bm) {
        this.bgImageView.setImageBitmap(bm);
    }
    public ImageView getBgImageView(){
        return bgImageView;
    }



    /**
     * The back control only notifies the listener of cancellation; it does not reset the set-mode
     * step.
     */
    private class clickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.isCancelInput();
            }
        }
    }

    private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        int fingerprintNum;
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (isSetPassWordMode) {
                // A too-short drawing leaves setModeNumber unchanged, so either the first or the
                // confirming attempt can simply be redrawn.
                if (pattern.size() < 4) {
                    tipsView.setText(R.string.least_four);
                } else if (setModeNumber == 0) {
                    firstPassWord = getPwd(pattern);
                    tipsView.setText(R.string.again_draw);
                    setModeNumber++;
                } else if (setModeNumber == 1) {
                    boolean pass = firstPassWord.equals(getPwd(pattern));
                    if (pass) {
                        tipsView.setText(R.string.draw_password_success);
                        setModeNumber = 0;
                        if (listener != null) {
                            String password = getPwd(pattern);
                            // Spaces and line breaks are stripped from the encrypted text;
                            // validatePassWord strips them the same way, so the stored and
                            // compared strings match.
                            password = SecretSaveHelpr.encrypt(getPasswordKey(), password).replace(" ", "").replace("\n", "");
                            listener.isSetPassWordFinished(password);
                        }
                    } else {
                        tipsView.setText(R.string.diff_again_draw);
                        // On a mismatch the first drawing is kept, so the user only redraws the
                        // confirmation.
                        setModeNumber = 1;
                    }
                }
            } else {
                // The validation result alone decides which callback runs; a failure also updates
                // the tip text.
                boolean pass = validatePassWord(getPwd(pattern));
                fingerprintNum = SharedPreferencesUitl.getUserDefaultInteger("FingerprintIdentifyNum",1);
                if (pass) {
                    if (listener != null) {
                        listener.isValidateSuccess(true);
                    }
                } else {
                    tipsView.setText(R.string.draw_password_unsuccess);
                    if (listener != null) {
                        listener.isValidateSuccess(false);
                    }
                }
            }
            // Runs after every branch, so the grid is empty for the next attempt.
            patternView.clearPattern();
        }
    };


    private String getPasswordKey() {
        return WeatherKeyStore.getApiKey("PASSWORD_KEY");
    }

    /**
     * Encodes each cell as row*3+column, giving digits 0 to 8 when rows and columns run 0 to 2;
     * for example cells (0,0), (1,1), (2,2) give "048". A null list gives an empty string.
     */
    public static String getPwd(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder sb = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            final LockPatternView.Cell cell = pattern.get(i);
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    /**
     * Returns false when no stored password is set or the drawing is empty; otherwise encrypts the
     * drawing with the same key and stripping as set mode and compares the strings exactly.
     */
    private boolean validatePassWord(String curpass) {
        boolean result = false;
        if (!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(curpass)) {
            String passmd5 = SecretSaveHelpr.encrypt(getPasswordKey(), curpass).replace(" ", "").replace("\n", "");
            if (passmd5.equals(validatePassword)) {
                result = true;
            }
        }
        return result;
    }



    /**
     * isSetPassWordFinished receives the encrypted, stripped string, isValidateSuccess reports
     * each check, and isCancelInput reports the back press.
     */
    public interface LockPatternViewListener {
        void isSetPassWordFinished(String md5PassWord);

        void isValidateSuccess(boolean validateSucces);

        void isCancelInput();

    }
}
