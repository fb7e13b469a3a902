package de.zalbevio.audiocore;

/** Binder interface of AudioFXService; its EqualizerStub implements it. */
interface IAudioFxService {
    int getPresetCount();
    void setProperty(int field, int value);
    int getStatus();
    int getBandCount();
    int getBandGain(int band);
    int getSessionId();
    boolean hasFeature(int feature);
    int[] getBandFrequencies(int field);
    String getName();
    int getPresetValue(int field);
    void setEffectParameter(int parameter, int val);
    int[] getPresets();
    void setBandEnabled(int type, int param, boolean enabled);
    void setLevel(int type, int param);
    boolean isEnabled();
    int getBandLevel(int type);
    boolean isBandActive(int type);
    void setBandLevels(in int[] levels);
    String getPresetName(int param);
}
