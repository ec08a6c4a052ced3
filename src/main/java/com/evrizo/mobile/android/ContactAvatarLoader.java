/*
 * Fills an ImageView with a contact's avatar fetched asynchronously through ContactApi, falling
 * back to a default drawable resource. The lookup is chained through two configuration calls
 * before an anonymous observer is attached. The observer hands its subscription handle to the
 * caller's container, and its onNext and onError callbacks write to the view. An empty or null
 * contact id does nothing and leaves the view as it was.
 */
package com.evrizo.mobile.android;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;

public class ContactAvatarLoader
{
    public static void loadContactAvatar(String cId, final ImageView imageView, final int dftAvatarId, final io.reactivex.rxjava3.disposables.CompositeDisposable disposables)
    {
        if (!TextUtils.isEmpty(cId))
        {
            ContactApi.getContactInfo(EvrizoApplication.requireInstance(),cId, true)
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Observer<CombinedContactInfo>()
                              {
                                  @Override
                                  public void onComplete()
                                  {

                                  }

                                  @Override
                                  public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d)
                                  {
                                      // The container is optional; with null, the handle is not
                                      // kept anywhere here.
                                      if (disposables != null)
                                      {
                                          disposables.add(d);
                                      }
                                  }

                                  @Override
                                  public void onNext(CombinedContactInfo contactInfo)
                                  {
                                      // An image version of -1 or 0 is treated as no photo, so the
                                      // default resource is shown instead of contactInfo.bitmap.
                                      if ((contactInfo.contactDTO.getImage() == -1 || contactInfo.contactDTO.getImage() == 0))
                                      {
                                          Drawable dftAvatar = ContextCompat.getDrawable(imageView.getContext(), dftAvatarId);
                                          imageView.setImageDrawable(dftAvatar);
                                      }
                                      else
                                      {
                                          imageView.setImageBitmap(contactInfo.bitmap);
                                      }
                                      // invalidate requests a redraw from the calling thread and
                                      // postInvalidate posts one through the view's message queue,
                                      // so a redraw is requested either way.
                                      imageView.invalidate();
                                      imageView.postInvalidate();
                                  }

                                  @Override
                                  public void onError(Throwable e)
                                  {
                                      // Any lookup failure shows the default avatar, but only
                                      // while the view still returns a context.
                                      if (imageView.getContext() != null)
                                      {
                                          Drawable dftAvatar = ContextCompat.getDrawable(imageView.getContext(), dftAvatarId);
                                          imageView.setImageDrawable(dftAvatar);
                                          imageView.invalidate();
                                          imageView.postInvalidate();
                                      }
                                  }
                              });
        }
    }
}
