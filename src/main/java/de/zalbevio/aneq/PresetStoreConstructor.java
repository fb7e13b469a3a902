/*
 * Wraps the PresetStore constructor as a one-argument function: invoke builds a store from a
 * Context. getOwner, getName and getSignature describe that constructor in the form Kotlin
 * reflection expects.
 */
package de.zalbevio.aneq;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/* Reference to the PresetStore constructor, handed to the singleton holder. */
final class PresetStoreConstructor extends Lambda<PresetStore> implements Function1<Context, PresetStore> {
  public static final PresetStoreConstructor INSTANCE = new PresetStoreConstructor();

  PresetStoreConstructor() {
    // Arity 1 matches the single Context parameter of invoke.
    super(1);
  }

  @Override
  public final PresetStore invoke(Context context) {
    return new PresetStore(context, null);
  }

  public final KDeclarationContainer getOwner() {
    return Reflection.getOrCreateKotlinClass(PresetStore.class);
  }

  public final String getName() {
    return "<init>";
  }

  public final String getSignature() {
    return "<init>(Landroid/content/Context;)V";
  }
}
