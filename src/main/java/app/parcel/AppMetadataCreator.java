/*
 * Rebuilds an AppMetadata from a SafeParcel-encoded Parcel, where field 1 holds a typed list whose
 * entries are each decoded through AppIdentifier.CREATOR; any other field id is skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.nearby.connection.AppIdentifier;
import com.google.android.gms.nearby.connection.AppMetadata;

import java.util.ArrayList;

public final class AppMetadataCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Left null when the parcel carries no field 1, so AppMetadata is then built with a null list
    // rather than an empty one.
    ArrayList identifiers = null;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        identifiers = SafeParcelReader.createTypedList(parcel, header, AppIdentifier.CREATOR);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AppMetadata(identifiers);
  }
  
  public final Object[] newArray(int size)
  {
    return new AppMetadata[size];
  }
}
