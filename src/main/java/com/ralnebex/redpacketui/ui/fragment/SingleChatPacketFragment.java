/*
 * Screen for sending a red packet in a one-to-one chat: the user types an amount and an optional
 * greeting, then presses send. A TextWatcher on the amount field caps the text at nine characters
 * when there is no dot and at two digits after a dot. It also re-colors the fields, updates the
 * large ￥ preview and turns on the send button only for values between minAmount and maxAmount. A
 * focus listener repeats the zero check when the field loses focus. On send, onClick checks the
 * amount again, falls back to the hint as greeting, stores both on the inherited packetInfo and
 * calls startSendPacket; the same handler cycles preset greetings from hints.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.listener.TextWatcherAdapter;
import com.ralnebex.redpacketui.utils.ClickUtils;

/**
 * 发单聊红包页面
 */
public class SingleChatPacketFragment extends BaseSendFragment {
    private EditText greetingInput;// 红包祝福语

    private TextView amountLabel;// 金额标签
    private TextView unitLabel;// 单位标签
    private TextView amountText;// 红包金额
    private EditText amountInput;// 输入红包金额文本框

    private Button sendButton;// 发送的Button

    /**
     * Trimmed amount text taken from the input on each send click and read by validateAmount.
     */
    private String amount;

    public static SingleChatPacketFragment newInstance(RedPacketInfo redPacketInfo) {
        SingleChatPacketFragment fragment = new SingleChatPacketFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_info", redPacketInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_single_chat_packet;
    }

    @Override
    protected void initViews(final View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        greetingInput = (EditText) parent.findViewById(R.id.et_greetings);
        // The first preset greeting is the hint, and onClick uses it as the greeting when the
        // field is left blank.
        greetingInput.setHint(hints[0]);
        sendButton = (Button) parent.findViewById(R.id.btn_single_put_money);
        sendButton.setOnClickListener(this);
        parent.findViewById(R.id.btn_layout).setOnClickListener(this);

        // Send starts disabled; only the in-range branch of the amount watcher turns it on.
        setSendEnabled(false);
        amountLabel = (TextView) parent.findViewById(R.id.tv_money_amount);
        unitLabel = (TextView) parent.findViewById(R.id.tv_money_unit);
        amountInput = (EditText) parent.findViewById(R.id.et_money_amount);
        amountText = (TextView) parent.findViewById(R.id.tv_money);
        // Every tip on this screen is shown relative to the activity's title bar, shifted by
        // tipOffset.
        titleBar = getActivity().findViewById(R.id.title_bar);

        initTips();

        greetingInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });

        amountText.setText(getString(R.string.rp_str_amount_zero));
        // Leaving the field with "." alone or a value that parses to 0, such as "0.0", disables
        // send, turns the fields red and shows the invalid-amount tip; other values keep their
        // state.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String amountStr = amountInput.getText().toString();
                    if (!TextUtils.isEmpty(amountStr)) {
                        if (amountStr.length() == 1 && amountStr.indexOf(".") == 0) {
                            setSendEnabled(false);
                            resetAmountColor();
                            showTip(titleBar, tipOffset, context.getString(R.string.input_money_error));
                        } else {
                            try {
                                // Text that fails to parse is only logged, leaving the button and
                                // colors as the text watcher left them.
                                double am = Double.valueOf(amountStr);
                                // 红包金额为0.00时，弹出提示
                                if (am == 0) {
                                    setSendEnabled(false);
                                    resetAmountColor();
                                    showTip(titleBar, tipOffset, context.getString(R.string.input_money_error));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Android calls beforeTextChanged, onTextChanged, then afterTextChanged for each edit; a
        // deletion made in afterTextChanged edits the text again, so the shortened value is
        // checked again.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first clears any earlier error and turns every amount view black, and
                // onTextChanged then re-applies red only if the new text is invalid.
                clearError();
                amountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                amountLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                unitLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                amountText.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    amountText.setText(getString(R.string.rp_str_amount_zero));
                    setSendEnabled(false);
                    hideTip();
                } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    setSendEnabled(false);
                    hideTip();
                } else {
                    try {
                        double am = Double.valueOf(s.toString());
                        int pos = s.toString().indexOf(".");
                        // Zero values: "0.00" splits into "0" and "00" and shows the error tip,
                        // while "0.0" or "0." only disable send and keep the ￥0.00 preview.
                        if (am == 0) {
                            if (pos >= 0 && s.length() > 2) {
                                String[] strings = s.toString().split("\\.");

                                if (strings.length == 2 && strings[1].equals("00")) {
                                    amountText.setText(getString(R.string.rp_str_amount_zero));
                                    amountText.setTextColor(getResources().getColor(R.color.rp_text_black));
                                    setSendEnabled(false);
                                    resetAmountColor();
                                    showTip(titleBar, tipOffset, context.getString(R.string.input_money_error));
                                } else {
                                    hideTip();
                                    amountText.setText(getString(R.string.rp_str_amount_zero));
                                    setSendEnabled(false);
                                }
                            } else {
                                hideTip();
                                // A zero of nine or more counted digits leaves the preview
                                // untouched; the next branch likewise skips a leading-zero integer
                                // such as "012345678" once countDigits reaches 9.
                                if (countDigits(s.toString()) < 9) {
                                    amountText.setText(getString(R.string.rp_str_amount_zero));
                                    setSendEnabled(false);
                                }
                            }
                        } else if (pos < 0 && s.toString().startsWith("0") && am >= 1 && countDigits(s.toString()) == 9) {
                            // 0开头且整数位数已满时不做处理
                        } else {
                            // Below the minimum the preview turns light red and keeps its last
                            // text; above the maximum the preview still shows the formatted amount
                            // next to the limit tip.
                            if (am < minAmount) {
                                setSendEnabled(false);
                                resetAmountColor();
                                amountText.setTextColor(getResources().getColor(R.color.rp_money_red_light));
                                String content = String.format(getString(R.string.input_money_limited_minimum), formatLimit(minAmount));
                                showTip(titleBar, tipOffset, content);
                            } else if (am > maxAmount) {
                                setSendEnabled(false);
                                resetAmountColor();
                                amountText.setText(String.format("￥%s", formatAmount(am)));
                                String content = String.format(context.getString(R.string.input_money_limited), formatLimit(maxAmount));
                                showTip(titleBar, tipOffset, content);
                            } else {
                                // Only a value between minAmount and maxAmount, inclusive, can be
                                // sent, and the preview shows it formatted after ￥.
                                setSendEnabled(true);
                                amountText.setText(String.format("￥%s", formatAmount(am)));
                                hideTip();
                            }
                        }
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Without a dot, "1234567890" (10 characters) loses its tenth character and
                // becomes "123456789"; with a dot, "12.345" has 3 decimals, so index 5 is deleted,
                // giving "12.34".
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    if (temp.length() - 1 > 8) {
                        editable.delete(9, 10);
                    }
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    private void setSendEnabled(boolean enable) {
        sendButton.setEnabled(enable);
    }

    /**
     * Marks the input, label and unit red and disables send; the ￥ preview color is left to the
     * caller.
     */
    private void resetAmountColor() {
        setSendEnabled(false);
        amountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        amountLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        unitLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
    }

    /**
     * Returns true when a tip was shown and sending must stop: for an empty amount, a value of 0
     * or less, or one above maxAmount; unlike the text watcher, it does not check minAmount.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(amount)) {
            showTip(titleBar, tipOffset, context.getString(R.string.input_money_amount));
            return true;
        }
        // Parsing here is not caught; the text watcher keeps the field to digits and a dot, but
        // "." alone would throw a NumberFormatException.
        if (Double.valueOf(amount) <= 0) {
            showTip(titleBar, tipOffset, context.getString(R.string.input_money_error));
            return true;
        }
        if (Double.valueOf(amount) > maxAmount) {
            String content = String.format(context.getResources().getString(R.string.input_money_limited), formatLimit(maxAmount));
            showTip(titleBar, tipOffset, content);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_single_put_money) {
            // Repeated fast taps are ignored so that one packet is not sent twice.
            if (ClickUtils.isFastClick()) {
                return;// 若快速点击则取消此次响应
            }
            hideKeyboard();
            // The amount is read only at click time, so validateAmount always checks the text as
            // submitted.
            amount = amountInput.getText().toString().trim();
            String greeting = greetingInput.getText().toString().trim();
            // 验证金额
            if (validateAmount()) {
                return;
            }
            if (TextUtils.isEmpty(greeting)) {
                greeting = greetingInput.getHint().toString();
            }
            packetInfo.redPacketAmount = amount;
            // Line breaks are stripped so that the greeting is stored as one line.
            packetInfo.redPacketGreeting = greeting.replaceAll("\n|\r", "");
            startSendPacket(sendButton);
        }
        if (view.getId() == R.id.btn_layout) {
            // Each tap shows the next preset greeting; past the end it wraps to index 0, so with
            // three hints and hintIndex 3 it shows hints[0] and moves to 1.
            if (hintIndex < hints.length) {
                greetingInput.setText(hints[hintIndex]);
                hintIndex++;
            } else {
                hintIndex = 0;
                greetingInput.setText(hints[hintIndex]);
                hintIndex++;
            }
        }
    }
}
