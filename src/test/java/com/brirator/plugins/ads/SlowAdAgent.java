package com.brirator.plugins.ads;

import android.app.Activity;

/**
 * For the tests: an agent named "slow" whose network starts but never finishes its init.
 */
public class SlowAdAgent extends StubAdAgent {

    @Override
    public String getAdAgentName() {
        return "slow";
    }

    @Override
    public boolean init(Activity activity) {
        return true;
    }
}
