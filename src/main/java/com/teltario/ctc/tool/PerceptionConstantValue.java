package com.teltario.ctc.tool;

/**
 * Event ids of the JSON event strings PackageCodec builds and parses. eventIdArray[18] is the
 * player ack; the values of ctlEventIdArray[5] and [6] are booleans.
 */
public interface PerceptionConstantValue {
    String[] eventIdArray = {
            "speech.csr.result", "speech.csr.status", "speech.doa.result", "speech.spkid.result",
            "speech.tts.start", "speech.tts.finish", "speech.tts.config", "speech.vad.status",
            "speech.keyword.trigger", "speech.beamforming", "ds.slu.result", "ds.slu.askback",
            "vision.face.result", "vision.person.result", "system.battery", "system.network",
            "player.play", "player.stop", "player.ack"};

    String[] ctlEventIdArray = {
            "ctl.start", "ctl.stop", "ctl.pause", "ctl.resume", "ctl.config",
            "ctl.enable", "ctl.mute"};
}
