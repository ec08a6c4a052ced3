/*
 * Copies a Parcelable by writing it into a pooled Parcel and reading it back. The one-argument
 * form uses the object's own class loader, and the Parcel is always recycled.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUtils
{
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T cloneParcelable(T object)
    {
        return (T) cloneParcelableWithLoader(object, (object.getClass()).getClassLoader());
    }

    public static Parcelable cloneParcelableWithLoader(Parcelable object, ClassLoader loader)
    {
        Parcel parcel = null;
        try
        {
            parcel = Parcel.obtain();

            parcel.writeParcelable(object, 0);
            // Rewinds to the start so the read sees the bytes that were just written.
            parcel.setDataPosition(0);

            return parcel.readParcelable(loader);
        }

        finally
        {
            if (parcel != null)
            {
                parcel.recycle();
            }
        }
    }
}
