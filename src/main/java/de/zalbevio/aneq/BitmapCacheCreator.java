/*
 * Kotlin Function1 that builds a BitmapCache from a Context and serves as the factory for the
 * cache's ArgSingleton holder; getOwner, getName and getSignature describe it to Kotlin reflection
 * as a reference to the BitmapCache constructor.
 */
package de.zalbevio.aneq;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class BitmapCacheCreator
    extends Lambda<BitmapCache>
    implements Function1<Context, BitmapCache>
{
  public static final BitmapCacheCreator INSTANCE = new BitmapCacheCreator();

  BitmapCacheCreator() {
    super(1);
  }

  public final KDeclarationContainer getOwner() {
    return Reflection.getOrCreateKotlinClass(BitmapCache.class);
  }

  public final String getName() {
    return "<init>";
  }

  public final String getSignature() {
    return "<init>(Landroid/content/Context;)V";
  }

  @Override
  public final BitmapCache invoke(Context context) {
    return new BitmapCache(context, null);
  }
}
