/*
 * Turns a contact into a vCard 3.0 text, writes it to a .vcf file through FileStore and launches a
 * share chooser for that file as a content URI. shareContactVcard copies the DTO fields into a
 * ContactFields holder, builds an ez-vcard VCard from it, serializes it, stores it and starts the
 * chooser, all on the calling thread. shareContactById first loads the combined contact info on
 * the IO scheduler and hands it to shareContactVcard on the main thread once the stream completes.
 * The singleton keeps the Context from its first creation and uses it for resources, file storage,
 * the FileProvider and starting the activity.
 */
package com.evrizo.mobile.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.chain.ChainingTextWriter;
import ezvcard.parameter.Encoding;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles vCard preparation and sharing via contact share intents.
 */
public class VcardSharer {

  /**
   * Holds a raw number and its type label as they come from a VcardDTO tel; the label is only
   * mapped to a TelephoneType when the card is built.
   */
  private class TelephoneEntry {
    String number;
    String type;

    public TelephoneEntry(String number, String type) {
      this.number = number;
      this.type = type;
    }
  }

  /**
   * Collects contact details that should be used when building the vCard.
   */
  private class ContactFields {
    /**
     * JPEG bytes of the avatar at quality 100; stays null when no bitmap is given, and then no
     * PHOTO property is added.
     */
    byte[] photo;
    String givenName;
    String familyName;
    String formattedName;
    String organization;
    String department;
    String email;
    String street;
    String city;
    String region;
    String postalCode;
    String fullAddress;
    List<TelephoneEntry> phones = new ArrayList<>();
  }

  /**
   * Created lazily and without synchronization; any Context passed after the first call is
   * ignored.
   */
  private static VcardSharer instance = null;

  private Context context;

  private String lastPath = null;

  /**
   * Builds a chooser for the intent that hides the activities of the given packages.
   */
  private Intent createShareChooser(Context context, Intent intent, String[] excludedPackages) {
    // Gathers the components of resolved activities whose package is in excludedPackages;
    // activities of other packages are not added.
    ArrayList<ComponentName> eklenenBilesenler = new ArrayList();
    // Queries with only the share intent's action and MIME type, so the result is the set of
    // activities that can receive this kind of share.
    Intent paylasIntent = new Intent(intent.getAction());
    paylasIntent.setType(intent.getType());
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> varOlanIntentler = pm.queryIntentActivities(paylasIntent, 0);
    if (!varOlanIntentler.isEmpty()) {
      for (ResolveInfo r : varOlanIntentler) {
        // With excludedPackages holding only this app's package, only this app's own activities
        // end up in the list.
        if (r.activityInfo != null && Arrays.asList(excludedPackages).contains(r.activityInfo.packageName)) {
          String pn = r.activityInfo.packageName;
          String sn = r.activityInfo.name;
          // Both package and class names are required to build a ComponentName, so entries missing
          // either are dropped.
          if (!TextUtils.isEmpty(pn) && !TextUtils.isEmpty(sn)) {
            eklenenBilesenler.add(new ComponentName(pn, sn));
          }
        }
      }
      if (!eklenenBilesenler.isEmpty()) {
        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.share_contact));
        // EXTRA_EXCLUDE_COMPONENTS expects a Parcelable array, hence the conversion of the
        // ComponentName list.
        chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                eklenenBilesenler.toArray(new Parcelable[]{}));
        return chooserIntent;
      }
    }
    // Reached when nothing resolved or no resolved activity belongs to an excluded package, giving
    // a chooser with nothing hidden.
    return Intent.createChooser(intent, context.getString(R.string.share_contact));
  }

  public static VcardSharer getInstance(Context context) {
    if (instance == null) {
      instance = new VcardSharer(context);
    }
    return instance;
  }

  private VcardSharer(Context context) {
    this.context = context;
  }

  /**
   * Maps phone type labels to the vCard telephone type enumeration.
   */
  public static TelephoneType toTelephoneType(String s) {
    // Matches lowercase substrings in a fixed order, so the first matching branch wins. For
    // example "WORK,VOICE,CELL" gives CELL, "voice,pref" gives WORK, "voice,home" gives HOME,
    // "work,fax" gives FAX, while "home" or "fax" without the other word gives null, as does a
    // null label; the caller turns null into WORK.
    if (s != null) {
      s = s.toLowerCase();

      // Every voice label yields a type; a voice label with none of the listed words falls through
      // to WORK.
      if (s.contains("voice")) {
        if (s.contains("work") && s.contains("cell"))
          return TelephoneType.CELL;
        else if (s.contains("work") && s.contains("pager"))
          return TelephoneType.WORK;
        else if (s.contains("work") && s.contains("pref"))
          return TelephoneType.WORK;
        else if (s.contains("work"))
          return TelephoneType.WORK;
        else if (s.contains("cell"))
          return TelephoneType.CELL;
        else if (s.contains("pref"))
          return TelephoneType.WORK;
        else if (s.contains("home"))
          return TelephoneType.HOME;
        else {
          return TelephoneType.WORK;
        }
      } else if (s.contains("work") && s.contains("fax")) {
        return TelephoneType.FAX;
      }
    }
    return null;
  }

  /**
   * Prepares a share intent for the provided contact information.
   *
   * @param contact    Basic contact DTO.
   * @param vcard      Extended contact details.
   * @param avatar     Optional avatar image.
   */
  public void shareContactVcard(ContactDTO contact, VcardDTO vcard, Bitmap avatar) {
    if (contact == null || vcard == null)
      return;

    // Everything the card needs is gathered here first, so the building step below reads only from
    // this holder.
    final ContactFields contactFields = new ContactFields();

    if (avatar != null) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // The bitmap keeps its pixel size; only the encoding changes to JPEG at full quality.
      avatar.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      contactFields.photo = bos.toByteArray();
      try {
        bos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    contactFields.givenName = contact.getFirstname();
    contactFields.familyName = contact.getLastname();
    contactFields.formattedName = contact.getDisplayName();
    if (vcard.getDescription().getEmail() != null) {
      contactFields.email = vcard.getDescription().getEmail().getValue();
    }
      if (vcard.getDescription().getAddress() != null) {

        String address1 = vcard.getDescription().getAddress().getStreet();
        String address2 = vcard.getDescription().getAddress().getCity();
        String address3 = vcard.getDescription().getAddress().getRegion();
        String address4 = vcard.getDescription().getAddress().getPostalCode();

        String fullAddress;

        // Only non-empty parts are joined, each followed by a newline; street "Main 1", empty
        // city, region "North" and postal code "123" give "Main 1\nNorth\n123\n".
        fullAddress = TextUtils.isEmpty(address1) ? "" : address1 + "\n";
        fullAddress += TextUtils.isEmpty(address2) ? "" : address2 + "\n";
        fullAddress += TextUtils.isEmpty(address3) ? "" : address3 + "\n";
        fullAddress += TextUtils.isEmpty(address4) ? "" : address4 + "\n";
        contactFields.fullAddress = fullAddress;
        contactFields.street = address1;
        contactFields.city = address2;
        contactFields.region = address3;
        contactFields.postalCode = address4;
      }
    if(vcard.getDescription().getOrganization()!=null) {
      String department = vcard.getDescription().getOrganization().getDepartment();
      String organization = vcard.getDescription().getOrganization().getName();
      // Empty organization or department values leave the fields null, so the ORG choice below
      // sees them as absent.
      if(!TextUtils.isEmpty(organization)){
        contactFields.organization = organization;
      }
      if(!TextUtils.isEmpty(department)){
        contactFields.department = department;
      }
    }
    // Numbers keep the order of getTels, which becomes the order of TEL lines in the card.
    for (VcardDTO.Description.Tel t : vcard.getDescription().getTels()) {
      contactFields.phones
              .add(new TelephoneEntry(t.getNumber(), t.getType()));
    }

    VCard card = new VCard();

    StructuredName structuredName = new StructuredName();
    // The N property is always added with these parameters, even when both name parts are empty.
    structuredName.getParameters()
            .setEncoding(Encoding.QUOTED_PRINTABLE);
    structuredName.getParameters().setCharset("UTF-8");

    if (!TextUtils.isEmpty(contactFields.familyName))
      structuredName.setFamily(contactFields.familyName);
    if (!TextUtils.isEmpty(contactFields.givenName))
      structuredName.setGiven(contactFields.givenName);

    card.setStructuredName(structuredName);
    if (!TextUtils.isEmpty(contactFields.formattedName))
      card.setFormattedName(contactFields.formattedName);

    // With both values present the ORG property lists the organization name before the department;
    // with one, only that value is used.
    if(!TextUtils.isEmpty(contactFields.department) && !TextUtils.isEmpty(contactFields.organization)) {
      card.setOrganization(contactFields.organization,contactFields.department);
    }else if(!TextUtils.isEmpty(contactFields.department)){
      card.setOrganization(contactFields.department);
    }else if(!TextUtils.isEmpty(contactFields.organization) ) {
      card.setOrganization(contactFields.organization);
    }


    for (TelephoneEntry phone : contactFields.phones) {
      TelephoneType type = toTelephoneType(phone.type);
      // A label that maps to no type still produces a TEL line, typed WORK.
      if (type != null)
        card.addTelephoneNumber(phone.number, toTelephoneType(phone.type));
      else{
        card.addTelephoneNumber(phone.number, TelephoneType.WORK);
      }
    }

    if (!TextUtils.isEmpty(contactFields.email)) {
      card.addEmail(contactFields.email);
    }
    if (!TextUtils.isEmpty(contactFields.fullAddress)) {
      Address address = new Address();
      address.setStreetAddress(contactFields.street);
      address.setLocality(contactFields.city);
      address.setRegion(contactFields.region);
      address.setPostalCode(contactFields.postalCode);
      card.addAddress(address);
    }
    if (contactFields.photo != null) {
      card.addPhoto(new Photo(contactFields.photo, ImageType.JPEG));
    }

    // Writes version 3.0 text without a PRODID line and keeps trailing semicolons in structured
    // values.
    ChainingTextWriter chainingTextWriter = Ezvcard.write(card);
    chainingTextWriter.prodId(false);
    chainingTextWriter.includeTrailingSemicolons(true);
    String result = chainingTextWriter.version(VCardVersion.V3_0).go();
    // An empty serialization means no file is written and no chooser is shown.
    if (!TextUtils.isEmpty(result)) {
      try {
        // The file name uses the given name, adding the family name only when both exist: "Ann"
        // and "Lee" give "Ann Lee.vcf", only "Ann" gives "Ann.vcf", and only a family name gives
        // "vCard.vcf".
        String fileName = contactFields.givenName;
        if(!TextUtils.isEmpty(contactFields.givenName) && !TextUtils.isEmpty(contactFields.familyName))
          fileName = contactFields.givenName+" "+contactFields.familyName ;

        if(TextUtils.isEmpty(fileName))
          fileName = "vCard";
        if(!fileName.endsWith(".vcf"))
          fileName = fileName+".vcf";

        File of = FileStore.getInstance(context).writeFile(fileName, result);

        String authority = "com.evrizo.mobile.android.aineo.fileprovider";
        // The authority must match a FileProvider declared for the app, and the written file must
        // lie within its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context,authority, of);
        // This app's own package is passed as the one to hide, so the chooser does not offer
        // sharing back into this app.
        String[] targetApplication = {"com.evrizo.mobile.android.aineo"};
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/x-vcard");
        // Lets the chosen receiver read the content URI without holding storage permissions.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(createShareChooser(context, shareIntent,
                targetApplication));
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Loads contact and vCard information for the provided contact id and opens the share screen.
   */
  public void shareContactById(String contactId){
    // The lookup runs on the IO scheduler and its callbacks run on the main thread, so
    // shareContactVcard, which starts an activity, runs on the main thread.
    ContactApi.getCombinedContactInfo(context, contactId, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CombinedContactInfo>() {
      private CombinedContactInfo info;
      @Override
      public void onNext(CombinedContactInfo combinedContactInfo) {
        // Keeps only the latest emitted value; onComplete shares whatever arrived last.
        info = combinedContactInfo;
      }

      @Override
      public void onComplete() {
        shareContactVcard(info.contactDTO,info.vcardDTO,info.bitmap);
      }

      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onError(Throwable e) {

      }
    });
  }
}
