/*
 * Saves a SharedPreferences.Editor's pending changes with apply(), which is looked up by
 * reflection once when the class loads. It falls back to the blocking commit() when that method is
 * absent or calling it throws.
 */
package de.zalbevio.ui;

import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stores editor changes with apply() where available, else with commit().
 */
public final class PreferenceApplier
{
	public final static PreferenceApplier instance = new PreferenceApplier();
	private static final String hasSetDefaultValuesKey = "_has_set_default_values";
	/**
	 * Resolved through instance, so instance must be declared above this line; swapping the two
	 * would call findApplyMethod on null during class initialization.
	 */
	private static final Method applyMethod = instance.findApplyMethod();

	private PreferenceApplier()
	{
	}

	private final Method findApplyMethod()
	{
		try
		{
			return Editor.class.getMethod("apply");
		}
		catch (final NoSuchMethodException unused)
		{
		}
		return null;
	}

	public final void applyOrCommit(final Editor editor)
	{
		if (applyMethod != null)
		{
			try
			{
				applyMethod.invoke(editor);
				return;
			}
			catch (final InvocationTargetException unused)
			{
			}
			catch (final IllegalAccessException unused)
			{
			}
		}
		editor.commit();
	}
}
