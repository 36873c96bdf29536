/*
 * Runs a fixed chain of three post-login steps in order. Each step receives nextStep as its
 * completion callback, so the following step starts only when the current one calls it. After the
 * last step the chain stops silently.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowManager {
    private final List<LoginStep> steps = new ArrayList<>();
    /**
     * Index of the next step to start. It only grows, so once it passes the end, further start or
     * callback calls do nothing.
     */
    private int currentStep = 0;

    private Context context;
    private XtLoginResult loginResult;

    public LoginFlowManager(Context context, XtLoginResult loginResult) {
        this.context = context;
        this.loginResult = loginResult;
        steps.add(new BindPhoneStep());
        steps.add(new IdentifyStep());
        steps.add(new TrumpetStep());
    }

    public void start() {
        nextStep();
    }

    private void nextStep() {
        if (currentStep < steps.size()) {
            LoginStep step = steps.get(currentStep++);
            step.start(context, loginResult, this::nextStep);
        }
    }
}
