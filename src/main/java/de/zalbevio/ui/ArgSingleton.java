/*
 * Builds one value from the first getInstance argument under double-checked locking on the
 * volatile field; later calls return it and ignore their argument.
 */
package de.zalbevio.ui;

/**
 * Holds one instance, created lazily from the first argument passed in.
 */
public class ArgSingleton<T, A>
{

	private kotlin.jvm.functions.Function1<? super A, ? extends T> creator;
	private volatile T value;

	public ArgSingleton(kotlin.jvm.functions.Function1<? super A, ? extends T> creator)
	{
		this.creator = creator;
	}

	public final T getInstance(final A arg)
	{
		final T v1 = this.value;
		if (v1 != null)
		{
			return v1;
		}

		synchronized (this)
		{
			var v2 = this.value;
			if (v2 == null)
			{
				v2 = this.creator.invoke(arg);
				this.value = v2;
				// Dropping the creator frees it once the value exists.
				this.creator = null;
			}
			return v2;
		}
	}
}
