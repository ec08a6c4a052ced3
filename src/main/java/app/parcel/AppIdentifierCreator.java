/*
 * Rebuilds an AppIdentifier from a SafeParcel-encoded Parcel by walking field headers up to the
 * object's end, taking field 1 as its string and skipping every other field id so that extra
 * fields do not break decoding.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.nearby.connection.AppIdentifier;

public final class AppIdentifierCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Stays null if field 1 never appears; a repeated field 1 keeps the last value read.
    String identifier = null;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        identifier = SafeParcelReader.createString(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AppIdentifier(identifier);
  }
  
  public final Object[] newArray(int size)
  {
    return new AppIdentifier[size];
  }
}
