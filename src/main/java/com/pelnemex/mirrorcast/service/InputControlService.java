/*
 * Acts as an input method that types into the focused editor on behalf of broadcasts from inside
 * the app, and reports focus changes through ChannelSocketServlet. A receiver registered in
 * onCreate turns "input_char_action", "input_text_action" and "input_text_replace_action"
 * broadcasts into calls to commitKeyCode, commitText2 and replaceText, and each of these writes
 * through the current InputConnection. The lifecycle callbacks queue InputFocusChange and
 * InputDisable JSON messages on the "SendMsg" pool. onStartInput sets the shared discoveryEnabled
 * flag on MirrorSettingManager and onDestroy clears it. The input view offers only a button that
 * opens the system input method picker.
 */
package com.pelnemex.mirrorcast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.pelnemex.mirrorcast.LayoutIds;
import com.pelnemex.mirrorcast.ViewIds;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入法service
 */
public class InputControlService extends android.inputmethodservice.InputMethodService {
    private final String tag = "InputControlService";
    private View inputView;

    private RelativeLayout switchLayout;
    private RelativeLayout showLayout;

    /**
     * Bound to the main looper, so the delayed visibility swaps posted in onCreateInputView run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps one numeric code to an editing action. -5 and 8 delete the character before the cursor
     * and -11 the one after. -7, -8, -9 and -10 press up, left, down and right. -4 and 13 send an
     * Enter down/up pair. Any other value is committed as the single char with that value, so 97
     * commits "a".
     */
    public void commitKeyCode(int code) {
        // With no editor bound this can be null; the resulting exception is not caught here but by
        // inputReceiver, which logs it.
        InputConnection ic = getCurrentInputConnection();
        switch (code) {
            case Keyboard.KEYCODE_DELETE://-5
                ic.deleteSurroundingText(1, 0);
                ic.commitText("", 1);
                break;
            case 8:
                ic.deleteSurroundingText(1, 0);
                ic.commitText("", 1);
                break;
            case -10:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case -9:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case -8:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case -7:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case -11:
                ic.deleteSurroundingText(0, 1);
                ic.commitText("", 1);
                break;
            case -4:
            case 13:
                // Enter is sent as raw key events rather than committed text, so the editor
                // handles it through its key handling instead of receiving a character.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // The int is narrowed to 16 bits, so an unlisted negative code such as the
                // receiver's default -1 commits the char 0xFFFF.
                char myCode = (char) code;
                ic.commitText(String.valueOf(myCode), 1);
                break;
        }
    }

    public void commitText2(String str) {
        InputConnection ic = getCurrentInputConnection();
        ic.commitText(str, 1);
    }

    /**
     * Replaces up to 10000 characters before the cursor with text and leaves everything after the
     * cursor as it is. For example, "hello|world" with text "hi" becomes "hi|world". Only the last
     * 10000 characters are removed when more precede the cursor.
     */
    public void replaceText(String text) {
        WXCastLog.d("InputControlService", "onKeyReplace text:" + text);
        InputConnection ic = getCurrentInputConnection();
        CharSequence left = ic.getTextBeforeCursor(10000, 0);
        ic.deleteSurroundingText(left.length(), 0);
        ic.commitText(text, 1);
    }

    BroadcastReceiver inputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the intent action; an unknown action reaches only the log line. Every
            // exception is caught and logged, so one failing broadcast does not stop the input
            // method.
            try {
                if ("input_char_action".equals(intent.getAction())) {
                    // A missing "Code" extra yields -1, which commitKeyCode does not list, so it
                    // falls to its default branch.
                    int code = intent.getIntExtra("Code", -1);
                    Log.d("Input", "code:" + code);
                    commitKeyCode(code);
                } else if ("input_text_action".equals(intent.getAction())) {
                    String text = intent.getStringExtra("Text");
                    commitText2(text);
                } else if ("input_text_replace_action".equals(intent.getAction())) {
                    String text = intent.getStringExtra("Text");
                    replaceText(text);
                }
                Log.d("InputControlService", "test input !");
            } catch (Exception e) {
                WXCastLog.e(e, "接收输入法广播出错！");
            }
        }
    };

    @Override
    public void onCreate() {
        Log.d("InputControlService", "onCreate: ");
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("input_char_action");
        filter.addAction("input_text_action");
        filter.addAction("input_text_replace_action");
        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it. Older versions instead require senders to hold this package's
        // INPUT_CONTROL permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(inputReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(inputReceiver, filter, getPackageName() + ".permission.INPUT_CONTROL", null);
        }
    }

    @Override
    public View onCreateCandidatesView() {
        Log.d("InputControlService", "onCreateCandidatesView: ");
        return null;
    }

    @Override
    public void onInitializeInterface() {
        Log.d("InputControlService", "onInitializeInterface: ");

    }

    @Override
    public View onCreateInputView() {
        WXCastLog.d(tag, "onCreateInputView: ");
        inputView = getLayoutInflater().inflate(
                LayoutIds.input, null);
        switchLayout = (RelativeLayout) inputView.findViewById(ViewIds.rl_switch);
        showLayout = (RelativeLayout) inputView.findViewById(ViewIds.rl_show);
        // Two seconds after the view is created, the switch area is hidden and the show area
        // revealed, so the picker button is only visible briefly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (switchLayout == null) {
                    return;
                }
                showLayout.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.GONE);
            }
        },2000);

        // Tapping the switch area opens the system input method picker; a failure there is only
        // logged.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXCastLog.d(tag, "OnClick input");
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showInputMethodPicker();
                } catch (Exception e) {
                    WXCastLog.e(e,"切换输入法失败：");
                }

            }
        });
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the show area brings the switch area back and schedules the same
                // two-second revert. Each tap posts its own revert, so rapid taps queue several of
                // them.
                showLayout.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (switchLayout == null){
                            return;
                        }
                        showLayout.setVisibility(View.VISIBLE);
                        switchLayout.setVisibility(View.GONE);
                    }
                },2000);
            }
        });
        return inputView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Sets the shared flag on each input start; onDestroy resets it to false.
        MirrorSettingManager.getInstance().discoveryEnabled = true;

    }

    @Override
    public void onFinishInput() {
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        WXCastLog.d(tag,"onFinishInputView");
        super.onFinishInputView(finishingInput);
        // Queues {"Action":"InputFocusChange","HaveFocus":false} on the "SendMsg" pool, so the
        // socket send runs off the calling thread. A JSONException only prints a stack trace.
        ThreadPoolManager.getPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject json = new JSONObject();
                    json.put("Action", "InputFocusChange");
                    json.put("HaveFocus", false);
                    Log.d("InputControlService", "onFinishInput json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        WXCastLog.d(tag,"onShowInputRequested");
        // Sends the same message with HaveFocus true on every show request, before the framework
        // decides whether to show the view; the superclass result is returned unchanged.
        ThreadPoolManager.getPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "InputFocusChange");
                    json.put("HaveFocus", true);
                    Log.d("InputControlService", "onShowInputRequested json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy!");
        // Queues an {"Action":"InputDisable"} message after super.onDestroy has already run.
        ThreadPoolManager.getPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "InputDisable");
                    Log.d("InputControlService", "onFinishInput json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // service.
        unregisterReceiver(inputReceiver);
        MirrorSettingManager.getInstance().discoveryEnabled = false;
    }
}
