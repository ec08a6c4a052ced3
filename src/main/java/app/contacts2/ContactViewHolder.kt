/*
 * Binds one contact row through PickContactListItemBinding and loads its avatar asynchronously. bind
 * compares the incoming contact with the one already held by the binding. When the id is the same,
 * it reloads the avatar only if the image value changed; when the id differs, it sets fresh
 * binding variables and loads the avatar anew. loadAvatar works only from the contact stored in
 * the binding and chooses a source. It uses AvatarLoader when the contact has a non-internal id
 * and a positive image value. Otherwise it uses a local photo for LOCAL contacts and the default
 * icon for the rest.
 */
package app.contacts2

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader
import com.evrizo.mobile.android.rx.services.contacts.LocalContactsSource
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment
import app.dialpad.PickContactListItemBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Open so HeaderViewHolder can reuse it without a binding.
 */
open class ContactViewHolder : RecyclerView.ViewHolder {
    private val pickContactFragment: ContactPickerDialogFragment?
    private val binding: PickContactListItemBinding?
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * For rows without a data binding, such as headers: binding stays null, so bind and loadAvatar
     * return at once.
     */
    constructor(itemView: View, pickContactFragment: ContactPickerDialogFragment?) : super(
        itemView
    ) {
        this.binding = null
        this.pickContactFragment = pickContactFragment
    }

    constructor(binding: PickContactListItemBinding, pickContactFragment: ContactPickerDialogFragment?) : super(binding.getRoot()) {
        this.binding = binding
        this.pickContactFragment = pickContactFragment
    }

    fun bind(contactDTO: ContactDTO) {
        if (binding == null) return
        val contact = binding!!.contact
        // A first bind, with no contact yet in the binding, always loads. Example: rebinding the
        // same id whose image value went from 3 to 4 reloads the avatar, while the same id with
        // the same image skips the load but still refreshes the binding.
        val shouldLoadAvatar: Boolean = contact == null || contactDTO.image != contact.image
        if (contact != null && contactDTO.id == contact.id) {
            binding!!.setContact(contactDTO)
            if (shouldLoadAvatar) {
                disposables.clear()
                loadAvatar()
            }
        } else {
            // A different contact replaces all binding variables, so the avatar is loaded for it
            // whatever the image comparison said.
            disposables.clear()
            binding!!.setContact(contactDTO)
            binding!!.setFragment(pickContactFragment)
            binding!!.setViewHolder(this)
            loadAvatar()
        }
        // executePendingBindings pushes the variables into the views right away instead of on the
        // next frame. invalidateAll then marks every binding expression dirty.
        binding!!.executePendingBindings()
        binding!!.invalidateAll()
    }

    private fun loadAvatar() {
        // Reads the contact from the binding rather than a parameter, so it acts on whatever bind
        // has just set.
        if (binding == null || binding!!.contact == null) return
        val contactDTO: ContactDTO = binding!!.contact!!
        // Contacts without a server avatar fall back to the local photo or the default icon
        if (contactDTO.id == null || contactDTO.id!!.contains("internal") || contactDTO.image <= 0) {
            // Only LOCAL contacts are looked up as a device photo, by their preferred number;
            // every other contact without a server avatar gets the default icon directly.
            if ("LOCAL" == contactDTO.type) {
                LocalContactsSource()
                    .loadPhoto(itemView.context, contactDTO.preferredNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Observer<Bitmap> {
                            // The default icon is shown as soon as the load starts, so a recycled
                            // row never keeps the previous contact's avatar while waiting.
                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                binding!!.avatar.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        EvrizoApplication.requireInstance(),
                                        R.drawable.ic_avatar
                                    )
                                )
                            }

                            override fun onNext(bitmap: Bitmap) {
                                binding!!.avatar.setImageBitmap(bitmap)
                            }

                            // A failed local lookup leaves the default icon in place.
                            override fun onError(e: Throwable) {
                                binding!!.avatar.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        EvrizoApplication.requireInstance(),
                                        R.drawable.ic_avatar
                                    )
                                )
                            }

                            override fun onComplete() {}
                        })
            } else {
                binding!!.avatar.setImageDrawable(
                    ContextCompat.getDrawable(EvrizoApplication.requireInstance(), R.drawable.ic_avatar)
                )
            }
            return
        }
        // The avatar is requested by contact id with the image value as text, so image 7 is passed
        // as "7".
        val avatarLoader: AvatarLoader = AvatarLoader.getInstance(itemView.context)
        avatarLoader.fetchAvatar(contactDTO.id!!, contactDTO.image.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<Bitmap> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        binding!!.avatar.setImageDrawable(
                            ContextCompat.getDrawable(
                                EvrizoApplication.requireInstance(),
                                R.drawable.ic_avatar
                            )
                        )
                    }

                    override fun onNext(bitmap: Bitmap) {
                        binding!!.avatar.setImageBitmap(bitmap)
                    }

                    // Errors are ignored here, so the default icon set in onSubscribe stays.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }
}
