/*
 * Lets list rows ask their host to open the add/edit dialog or confirm deleting a rule.
 */
package com.evrizo.mobile.android.ui.fragments

import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject

interface CallDiversionsCallback {
    fun openAddEdit(callDiversionViewObject: CallDiversionViewObject?)
    fun confirmDelete(callDiversionViewObject: CallDiversionViewObject)
}
