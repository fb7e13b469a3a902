package de.zalbevio.audiocore;

/** Binder interface of AudioFXService; its EqualizerStub implements it. */
interface IAudioFxService {
    int getPresetCount();
    void setBandGain(int band, int level);
    int getStatus();
    int getBandCount();
    int getBandGain(int band);
    int getCurrentPreset();
    boolean usePreset(int preset);
    int[] getBandFrequencies(int band);
    String getLastError();
    int getCenterFreq(int band);
    void setEffectParameter(int parameter, int val);
    int[] getBandLevels();
    void setEffectEnabled(int type, int sessionId, boolean enabled);
    void setAudioSession(int type, int sessionId);
    boolean isEnabled();
    int getBandLevel(int type);
    boolean isEffectActive(int type);
    void setBandLevels(in int[] levels);
    String getPresetName(int preset);
}
