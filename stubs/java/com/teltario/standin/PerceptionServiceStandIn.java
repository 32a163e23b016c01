package com.teltario.standin;

import android.os.RemoteException;

import com.teltario.ctc.irp.IPerceptionModule;
import com.teltario.ctc.irp.IPerceptionModuleCallback;
import com.teltario.ctc.tool.CmdPackage;
import com.teltario.ctc.tool.ConfigPackage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the robot's perception service (speech), not the robot's code. It takes
 * PModuleRemoteClient's CtlEvent packages: each is acked; the module init is answered with the
 * irp_moduleInit trigger that ends the handshake; event registrations are kept; a TTS request
 * speaks at once and sends its irp_tts finish to a client registered for irp_tts.
 */
public class PerceptionServiceStandIn extends IPerceptionModule.Stub {
    private static final int PERCEPTION_EVENT = 24;
    private static final String NAME = "module.perception";

    private final Map<String, IPerceptionModuleCallback> clients = new HashMap<>();
    /**
     * "client/eventType" of each registered event.
     */
    private final Set<String> registered = new HashSet<>();

    @Override
    public synchronized void registerCallback(String clientName, IPerceptionModuleCallback cb) {
        clients.put(clientName, cb);
    }

    @Override
    public synchronized void unRegisterCallback(String clientName, IPerceptionModuleCallback cb) {
        clients.remove(clientName);
        registered.removeIf(event -> event.startsWith(clientName + "/"));
    }

    @Override
    public synchronized void CtlEvent(int eventCode, String json) throws RemoteException {
        CmdPackage request = new CmdPackage(json);
        ConfigPackage config = new ConfigPackage(request.config());
        IPerceptionModuleCallback client = clients.get(request.source());
        if (client == null) {
            return;
        }
        ConfigPackage ack = new ConfigPackage();
        ack.set_status(true);
        client.onPerceptionEvent(PERCEPTION_EVENT, request.getAckPkg(NAME, ack.enCodePackage()).IRP_Event().toString());

        String event = request.source() + "/" + config.eventType();
        try {
            switch (config.type()) {
                case ConfigPackage.type_REGISTER_EVENT:
                    registered.add(event);
                    break;
                case ConfigPackage.type_UNREGISTER_EVENT:
                    registered.remove(event);
                    break;
                case ConfigPackage.type_EXEC:
                    if (config.eventType().equals(ConfigPackage.eventType_IRP_ModuleInit)) {
                        trigger(client, request, config, new JSONObject().put("DBG", false));
                    } else if (config.eventType().equals(ConfigPackage.eventType_IRP_TTS) && registered.contains(event)) {
                        trigger(client, request, config, new JSONObject()
                                .put("sentence", config.value().optString("tts"))
                                .put("error_code", "success"));
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the event of a request back to its client, under the request's eventAck.
     */
    private static void trigger(IPerceptionModuleCallback client, CmdPackage request, ConfigPackage config,
            JSONObject value) throws RemoteException {
        CmdPackage event = new CmdPackage();
        event.set_eventAck(request.eventAck());
        event.set_eventName(CmdPackage.eventName_EVENT_TRIGGER);
        event.set_source(NAME);
        event.setCfg_ctl_event(ConfigPackage.type_EXEC, config.eventType(), config.serviceName(), value);
        client.onPerceptionEvent(PERCEPTION_EVENT, event.IRP_Event().toString());
    }
}
