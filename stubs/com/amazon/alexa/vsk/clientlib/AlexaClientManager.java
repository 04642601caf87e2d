// Stand-in for the Amazon Alexa video skill client library: remembers the skill set-up and the device registration; talks to no service.
package com.amazon.alexa.vsk.clientlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AlexaClientManager {
    private static final AlexaClientManager INSTANCE = new AlexaClientManager();

    private Context context;
    private String skillId;
    private String skillStage;
    private List<String> capabilities;
    private boolean clientReady;
    private String registrationId;
    private boolean alexaEnabled;

    public static AlexaClientManager getSharedInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String skillId, String skillStage, List<String> capabilities) {
        this.context = context.getApplicationContext();
        this.skillId = skillId;
        this.skillStage = skillStage;
        this.capabilities = new ArrayList<>(capabilities);
    }

    /** Marks the client ready (with the device's registration id) or not ready. */
    public synchronized void setClientStatus(boolean ready, String registrationId) {
        this.clientReady = ready;
        this.registrationId = registrationId;
    }

    public synchronized void setAlexaEnabled(boolean enabled) {
        this.alexaEnabled = enabled;
    }
}
