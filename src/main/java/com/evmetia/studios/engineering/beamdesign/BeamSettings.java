/*
 * Holds one beam design's inputs, the chosen steel profile and its material, and moves them to and
 * from three private SharedPreferences files. Beam inputs and ids go in one file, profile
 * dimensions in a second and material strengths in a third. The constructor only keeps the
 * Context, so fields stay at Java defaults (null strings, zero numbers) until loadPreferences
 * fills them; call it before reading anything. Callers change values through the setters and
 * persist them with savePreferences, which writes the same keys that loadPreferences reads.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.content.SharedPreferences;

public class BeamSettings
{
    /**
     * Handles for the three preference files; each is fetched afresh inside loadPreferences and
     * inside savePreferences, so neither method depends on the other having run.
     */
    private SharedPreferences beamPrefs;
    private SharedPreferences profilePrefs;
    private SharedPreferences materialPrefs;

    private Context context;

    private int materialId;
    private int profileId;

    /**
     * Profile dimensions are kept as text, exactly as stored, and default to "0" when never saved;
     * nothing in this class parses or checks them.
     */
    private String profileLabel;
    private String profileHeight;
    private String profileWidth;
    private String profileWebThickness;
    private String profileFlangeThickness;

    /**
     * Material label and strengths are text too, defaulting to "0"; the same key names serve as
     * Bundle keys when MaterialListFragment prefills its add dialog.
     */
    private String materialLabel;
    private String yieldStrength;
    private String tensileStrength;

    /**
     * These are doubles in memory but stored as floats, so a saved value keeps only about seven
     * significant digits and may come back slightly different from what was set.
     */
    private double beamLength;
    private double unbracedLength;
    private double stiffenerSpacing;
    private double momentGradientFactor;

    private boolean useStiffener;

    /**
     * Both design method strings default to "ASD" when no value is stored.
     */
    private String designMethodMoment;
    private String designMethodShear;

    public BeamSettings(Context context)
    {
        this.context = context;
    }

    public void setProfileLabel(String profileLabel)
    {
        this.profileLabel = profileLabel;
    }

    public void setProfileFlangeThickness(String profileFlangeThickness)
    {
        this.profileFlangeThickness = profileFlangeThickness;
    }

    public void setProfileWebThickness(String profileWebThickness)
    {
        this.profileWebThickness = profileWebThickness;
    }

    public void setMaterialId(int materialId)
    {
        this.materialId = materialId;
    }

    public void setProfileId(int profileId)
    {
        this.profileId = profileId;
    }

    public void setStiffenerSpacing(double stiffenerSpacing)
    {
        this.stiffenerSpacing = stiffenerSpacing;
    }

    public void setUnbracedLength(double unbracedLength)
    {
        this.unbracedLength = unbracedLength;
    }

    public void setUseStiffener(boolean useStiffener)
    {
        this.useStiffener = useStiffener;
    }

    public double getMomentGradientFactor()
    {
        return momentGradientFactor;
    }

    public String getDesignMethodMoment()
    {
        return designMethodMoment;
    }

    public String getDesignMethodShear()
    {
        return designMethodShear;
    }

    public String getTensileStrength()
    {
        return tensileStrength;
    }

    public String getYieldStrength()
    {
        return yieldStrength;
    }

    public String getMaterialLabel()
    {
        return materialLabel;
    }

    public String getProfileWidth()
    {
        return profileWidth;
    }

    public String getProfileHeight()
    {
        return profileHeight;
    }

    public String getProfileLabel()
    {
        return profileLabel;
    }

    public String getProfileFlangeThickness()
    {
        return profileFlangeThickness;
    }

    public String getProfileWebThickness()
    {
        return profileWebThickness;
    }

    public int getMaterialId()
    {
        return materialId;
    }

    public int getProfileId()
    {
        return profileId;
    }

    public double getStiffenerSpacing()
    {
        return stiffenerSpacing;
    }

    public double getUnbracedLength()
    {
        return unbracedLength;
    }

    public boolean isUseStiffener()
    {
        return useStiffener;
    }

    /**
     * Reads every field from the three files, with defaults for missing keys: ids 1, beam length
     * 10, unbraced length and stiffener spacing 1000, stiffeners on, moment gradient factor 1, and
     * "LABEL HERE" or "0" for the text fields. Any value set before this call is overwritten.
     */
    public void loadPreferences()
    {
        this.beamPrefs = context.getSharedPreferences("beamdesign.userpref", Context.MODE_PRIVATE);

        profileId = beamPrefs.getInt("keysharedpref_profile_ID", 1);
        materialId = beamPrefs.getInt("keysharedpref_material_ID", 1);

        beamLength = beamPrefs.getFloat("beam_length", 10f);
        unbracedLength = beamPrefs.getFloat("unbraced_length", 1000f);
        stiffenerSpacing = beamPrefs.getFloat("stiffener_spacing", 1000f);
        designMethodMoment = beamPrefs.getString("design_method_moment", "ASD");
        designMethodShear = beamPrefs.getString("design_method_shear", "ASD");
        useStiffener = beamPrefs.getBoolean("use_stiffener", true);
        momentGradientFactor = beamPrefs.getFloat("cb", 1f);

        this.profilePrefs = context.getSharedPreferences("profile_dlg.userpref", Context.MODE_PRIVATE);

        profileLabel = profilePrefs.getString("KEY_BEAM_PROFILE_LABEL", "LABEL HERE");
        profileHeight = profilePrefs.getString("KEY_BEAM_PROFILE_H", "0");
        profileWidth = profilePrefs.getString("KEY_BEAM_PROFILE_B", "0");
        profileWebThickness = profilePrefs.getString("KEY_BEAM_PROFILE_TW", "0");
        profileFlangeThickness = profilePrefs.getString("KEY_BEAM_PROFILE_TF", "0");

        this.materialPrefs = context.getSharedPreferences("material_dlg.userpref", Context.MODE_PRIVATE);

        materialLabel = materialPrefs.getString("KEY_BEAM_MATERIAL_LABEL", "LABEL HERE");
        yieldStrength = materialPrefs.getString("KEY_BEAM_MATERIAL_FY", "0");
        tensileStrength = materialPrefs.getString("KEY_BEAM_MATERIAL_FU", "0");
    }

    /**
     * Writes every field back under the keys loadPreferences reads, using one editor per file.
     * apply() updates the in-memory preferences at once and writes to disk in the background, and
     * the three files are applied separately, so they are not saved as one unit.
     */
    public void savePreferences()
    {
        this.beamPrefs = context.getSharedPreferences("beamdesign.userpref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = beamPrefs.edit();

        editor.putInt("keysharedpref_profile_ID", profileId);
        editor.putInt("keysharedpref_material_ID", materialId);

        // Doubles are narrowed to float here to match the getFloat reads on load.
        editor.putFloat("beam_length", (float) beamLength);
        editor.putFloat("unbraced_length", (float) unbracedLength);
        editor.putString("design_method_moment", designMethodMoment);
        editor.putString("design_method_shear", designMethodShear);
        editor.putFloat("cb", (float) momentGradientFactor);
        editor.putFloat("stiffener_spacing", (float) stiffenerSpacing);
        editor.putBoolean("use_stiffener", useStiffener);

        editor.apply();

        this.profilePrefs = context.getSharedPreferences("profile_dlg.userpref", Context.MODE_PRIVATE);

        SharedPreferences.Editor profileEditor = profilePrefs.edit();

        // On Android a null passed to putString removes the key, so a field that was never loaded
        // or set reads back as its default on the next load.
        profileEditor.putString("KEY_BEAM_PROFILE_LABEL", profileLabel);
        profileEditor.putString("KEY_BEAM_PROFILE_H", profileHeight);
        profileEditor.putString("KEY_BEAM_PROFILE_B", profileWidth);
        profileEditor.putString("KEY_BEAM_PROFILE_TW", profileWebThickness);
        profileEditor.putString("KEY_BEAM_PROFILE_TF", profileFlangeThickness);

        profileEditor.apply();

        this.materialPrefs = context.getSharedPreferences("material_dlg.userpref", Context.MODE_PRIVATE);

        SharedPreferences.Editor materialEditor = materialPrefs.edit();

        materialEditor.putString("KEY_BEAM_MATERIAL_LABEL", materialLabel);
        materialEditor.putString("KEY_BEAM_MATERIAL_FY", yieldStrength);
        materialEditor.putString("KEY_BEAM_MATERIAL_FU", tensileStrength);

        materialEditor.apply();
    }

    public void setMomentGradientFactor(double momentGradientFactor)
    {
        this.momentGradientFactor = momentGradientFactor;
    }

    public void setDesignMethodMoment(String designMethodMoment)
    {
        this.designMethodMoment = designMethodMoment;
    }

    public void setDesignMethodShear(String designMethodShear)
    {
        this.designMethodShear = designMethodShear;
    }

    public void setTensileStrength(String tensileStrength)
    {
        this.tensileStrength = tensileStrength;
    }

    public void setYieldStrength(String yieldStrength)
    {
        this.yieldStrength = yieldStrength;
    }

    public void setMaterialLabel(String materialLabel)
    {
        this.materialLabel = materialLabel;
    }

    public void setProfileWidth(String profileWidth)
    {
        this.profileWidth = profileWidth;
    }

    public void setProfileHeight(String profileHeight)
    {
        this.profileHeight = profileHeight;
    }
}
