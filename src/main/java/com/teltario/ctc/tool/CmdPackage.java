/*
 * Holds one perception message made of eventName, eventAck, source and a config JSON object, and
 * converts it to and from a JSONObject. Decoding goes through decodePkgStr, which reads each key
 * with PackageCodec. Encoding goes through IRP_Event(), which rebuilds the JSON only when a setter
 * has flagged the package as modified through changeModifyStat; otherwise it returns the last
 * stored JSON. The getPkg_* and getAckPkg factories derive reply, register and trigger packages
 * from this one, and ctlEvent builds a control message in a single call. Accessors synchronize on
 * the instance, and the modified flag is also guarded by a fair one-permit semaphore.
 */
package com.teltario.ctc.tool;

import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdPackage {
    private static final boolean DBG = false;
    String LogTag = "Percept CmdPackage";

    /**
     * Called from changeModifyStat each time a setter marks the package modified, while the
     * calling thread still holds this object's monitor and the semaphore permit.
     */
    public interface PackageListener {
        void onDataChange();
    };

    public static final String eventName_EVENT = "irp.perception.event";
    public static final String eventName_CTL = "irp.perception.ctl";
    public static final String eventName_EVENT_TRIGGER = "irp.perception.event.trigger";

    public static final int irp_perception_event = 14;

    PackageListener mPackageListener = null;
    /**
     * Fair single-permit semaphore that serializes updates of modifyStat and the listener call in
     * changeModifyStat.
     */
    private final Semaphore sem_modifyStat = new Semaphore(1, true);
    PackageCodec mPackageCodec = null;

    /**
     * Last JSON form of the package: either the object given to decodePkgStr or the one
     * IRP_Event() rebuilt. It is not refreshed until a setter flags a change.
     */
    JSONObject IRP_Event = null;
    private String eventAck = null;
    private String eventName = null;
    private String source = null;
    private JSONObject config = null;
    Object configPkg = null;
    /**
     * Set by every setter that calls changeModifyStat(true), and cleared by IRP_Event() after it
     * rebuilds the JSON.
     */
    private boolean modifyStat = false;
    /**
     * Set true by every changeModifyStat call and at the start of decodePkgStr, so only a failed
     * decode leaves it false.
     */
    private boolean mDecodeState = false;

    public double onExecTime = 0;
    public double finishExecTime = 0;

    public boolean onExecState = false;

    double exeTime = 0;

    public void registerListener(PackageListener listener) {
        mPackageListener = listener;
    }

    public CmdPackage() {
        mPackageCodec = new PackageCodec();
    }

    public CmdPackage(JSONObject IRP_Event) {
        mPackageCodec = new PackageCodec();
        // Decodes at once; decodeState() then reports whether all four keys were found with the
        // expected types.
        decodePkgStr(IRP_Event);
    }

    public CmdPackage(String IRP_EventStr) {
        mPackageCodec = new PackageCodec();

        JSONObject IRP_EventJson = null;
        try {
            IRP_EventJson = new JSONObject(IRP_EventStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Text that is not JSON leaves the package undecoded, and decodeState() stays false.
        if (IRP_EventJson != null) decodePkgStr(IRP_EventJson);
    }

    /**
     * Builds a reply that keeps this package's eventAck so the two can be matched, and appends
     * ".ack" to the event name, so "irp.perception.ctl" becomes "irp.perception.ctl.ack". The
     * reply carries ackObj as its config and Name as its source.
     */
    public CmdPackage getAckPkg(String Name, JSONObject ackObj) {
        CmdPackage ack = new CmdPackage();
        ack.set_eventAck(this.eventAck());
        ack.set_eventName(this.eventName() + ".ack");
        ack.set_source(Name);
        ack.set_config(ackObj);

        return ack;
    }

    /**
     * Builds a registration request. The event name gets ".register" appended, eventAck is the
     * current time in milliseconds as a string, and the config copies only type and eventType from
     * this package's config.
     */
    public CmdPackage getPkg_CtlEvent(String Name) {
        CmdPackage aEvent = new CmdPackage();
        aEvent.set_source(Name);
        aEvent.set_eventName(this.eventName() + ".register");
        aEvent.set_eventAck(String.valueOf(System.currentTimeMillis()));

        JSONObject cfg = new JSONObject();
        try {
            // If type is missing, JSONObject.get throws before anything is copied. If only
            // eventType is missing, the new config holds type alone.
            cfg.put("type", this.config.get("type"));
            cfg.put("eventType", this.config.get("eventType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aEvent.set_config(cfg);

        return aEvent;
    }

    /**
     * Reuses this package's ack, name and config object for a trigger sent from Name. The config
     * is shared, not copied, so adding serviceName (this package's source) also changes this
     * package's own config.
     */
    public CmdPackage getPkg_EventTrigger(String Name) {
        CmdPackage aEvent = new CmdPackage();
        aEvent.set_eventAck(this.eventAck());
        aEvent.set_eventName(this.eventName());
        JSONObject cfg = this.config();
        try {
            cfg.put("serviceName", this.source());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aEvent.set_config(this.config());
        aEvent.set_source(Name);
        return aEvent;
    }

    /**
     * Works like the one-argument form, but the final set_eventAck replaces the copied ack with
     * ACK.
     */
    public CmdPackage getPkg_EventTrigger(String Name, String ACK) {
        CmdPackage aEvent = new CmdPackage();
        aEvent.set_eventAck(this.eventAck());
        aEvent.set_eventName(this.eventName());
        JSONObject cfg = this.config();
        try {
            cfg.put("serviceName", this.source());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aEvent.set_config(this.config());
        aEvent.set_source(Name);
        aEvent.set_eventAck(ACK);
        return aEvent;
    }

    /**
     * Sets or clears the modified flag under the semaphore, and notifies the listener only when
     * setting it. In both cases mDecodeState becomes true, so any setter call also marks the
     * package as decoded.
     */
    void changeModifyStat(boolean modifyStat) {
        sem_modifyStat.acquireUninterruptibly();

        if (modifyStat) {
            this.modifyStat = true;
            if (mPackageListener != null) {
                mPackageListener.onDataChange();
            }
        }
        else this.modifyStat = false;

        mDecodeState = true;
        sem_modifyStat.release();
    }


    /*** CONFIG object management ***/

    public final synchronized void setCfg_ctl_event(String type, String eventType,
                                              String serviceName, JSONObject value) {
        // Replaces config directly without changeModifyStat, so IRP_Event() picks up the new
        // config only if some other setter has flagged the package since the last rebuild.
        JSONObject cfgObj = new JSONObject();
        try {
            cfgObj.put("type", type);
            cfgObj.put("eventType", eventType);
            cfgObj.put("serviceName", serviceName);
            cfgObj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.config = cfgObj;
    }


    public final synchronized void setCfg_register_event(String type, String serviceName,
                                                         boolean single, long timeOut) {
        // The type key is always "register_event", and the caller's type goes under eventType.
        JSONObject cfgObj = new JSONObject();
        try {
            cfgObj.put("type", "register_event");
            cfgObj.put("eventType", type);
            cfgObj.put("serviceName", serviceName);
            cfgObj.put("single", single);
            cfgObj.put("timeOut", timeOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.config = cfgObj;
    }

    public final synchronized void setCfg_unregister_event(String type, String serviceName) {
        // The type key is always "unregister_event", and the caller's type goes under eventType.
        JSONObject cfgObj = new JSONObject();
        try {
            cfgObj.put("type", "unregister_event");
            cfgObj.put("eventType", type);
            cfgObj.put("serviceName", serviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.config = cfgObj;
    }

    public final synchronized void setCfg_event_trigger(String type, JSONObject value) {
        // The type key is the literal below, and the caller's type goes under eventType. Like the
        // other setCfg_ methods, this does not flag the package as modified.
        JSONObject cfgObj = new JSONObject();
        try {
            cfgObj.put("type", "event_triiger");
            cfgObj.put("eventType", type);
            cfgObj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.config = cfgObj;
    }
    /**
     * A null argument is ignored, so the previous configPkg and the modified flag stay as they
     * were. configPkg is not part of the JSON that IRP_Event() builds.
     */
    public final synchronized void set_configPkg(Object configPkg){
        if(configPkg != null)
        {
            this.configPkg = configPkg;
            changeModifyStat(true);
        }
    }

    public final synchronized Object configPkg(){
        if(configPkg != null) return this.configPkg;
        else return null;
    }

    public final synchronized JSONObject config() {
        if (this.config != null) {
            return this.config;
        }
        return null;
    }
    public final synchronized void set_config(JSONObject config) {
        this.config = config;
        changeModifyStat(true);
    }

    public final synchronized String eventAck() {
        return this.eventAck;
    }
    public final synchronized void set_eventAck(String eventAck) {
        this.eventAck = eventAck;
        changeModifyStat(true);
    }
    public final synchronized String eventName() {
        return this.eventName;
    }
    public final synchronized void set_eventName(String eventName) {
        this.eventName = eventName;
        changeModifyStat(true);
    }
    public final synchronized String source() {
        return this.source;
    }

    public final synchronized void set_source(String source) {
        this.source = source;
        changeModifyStat(true);
    }
    public final synchronized boolean decodeState() { return mDecodeState;}
    public final synchronized void set_onExecTime(double time) {
        this.onExecTime = time;
    }

    /**
     * Reads the four keys from the JSON text through PackageCodec. The state ends true only when
     * all four are present, eventName, eventAck and source are strings, and config is a
     * JSONObject. Fields whose check passes are still assigned when another check fails. The
     * modified flag is left unchanged, so IRP_Event() afterwards returns this same input object.
     */
    public final synchronized boolean decodePkgStr(JSONObject IRP_Event) {
        mDecodeState = true;
        this.IRP_Event = IRP_Event;
        String strIRP_Event = IRP_Event.toString();
        Object nameObj = mPackageCodec.deCodeKeyResult(strIRP_Event,"eventName");
        Object ackObj = mPackageCodec.deCodeKeyResult(strIRP_Event,"eventAck");
        Object sourceObj = mPackageCodec.deCodeKeyResult(strIRP_Event,"source");
        Object configObj = mPackageCodec.deCodeKeyResult(strIRP_Event,"config");
        if (nameObj == null || ackObj == null || sourceObj == null || configObj == null)
            mDecodeState = false;
        else {
            if (nameObj instanceof String) {
                this.eventName = (String) nameObj;
            }
            else mDecodeState = false;
            if (ackObj instanceof String) {
                this.eventAck = (String) ackObj;
            }
            else mDecodeState = false;
            if (sourceObj instanceof String) {
                this.source = (String) sourceObj;
            }
            else mDecodeState = false;
            if (configObj instanceof JSONObject) {
                this.config = (JSONObject) configObj;
            }
            else mDecodeState = false;
        }
        return mDecodeState;
    }

    public final synchronized JSONObject IRP_Event() {
        // Rebuilds only when a setter has changed something. Clearing the flag afterwards means
        // repeated calls return the same object until the next change.
        if (modifyStat) {
            JSONObject json_IRP_Event;
            try {
                json_IRP_Event = new JSONObject();
                json_IRP_Event.put("eventAck", this.eventAck);
                json_IRP_Event.put("source", this.source);
                json_IRP_Event.put("eventName", this.eventName);
                json_IRP_Event.put("config", this.config);
                this.IRP_Event = json_IRP_Event;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            changeModifyStat(false);
        }
        return this.IRP_Event;
    }

    /**
     * Being static synchronized, it locks the class rather than an instance. The earlier setters
     * mark the package modified, which makes the final IRP_Event() build fresh JSON that includes
     * the config set by setCfg_ctl_event.
     */
    public static final synchronized JSONObject ctlEvent(String source, String eventAck,
                                                 String type, String eventType,
                                                 String serviceName, JSONObject value) {
        CmdPackage cmdPkg = new CmdPackage();
        cmdPkg.set_eventAck(eventAck);
        cmdPkg.set_eventName(CmdPackage.eventName_CTL);
        cmdPkg.set_source(source);
        cmdPkg.setCfg_ctl_event(type, eventType, serviceName, value);
        return cmdPkg.IRP_Event();
    }

}
