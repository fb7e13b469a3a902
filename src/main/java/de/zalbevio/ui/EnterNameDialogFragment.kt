/*
 * Shows a dialog with a single text field that asks for a name and hands the trimmed text back to
 * whoever opened it. onCreateDialog reads the arguments first: the request code, optional item
 * ids, title, hint, initial text, button labels and the cancelable flag. It also inflates the
 * field, so every later method that touches nameET depends on it having run. The positive button
 * or the keyboard's Done action runs confirmName. That method reports to a target fragment, either
 * through NameDialogCallback or onActivityResult, and may also report to the hosting activity.
 * onSaveInstanceState keeps the typed text so it survives a recreation.
 */
package de.zalbevio.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

class EnterNameDialogFragment : DialogFragment(), TextView.OnEditorActionListener {
    /**
     * Taken from KEY_ACT when that argument exists, otherwise from targetRequestCode, and used for
     * the onActivityResult and activity deliveries.
     */
    private var requestCode = 0
    private var itemIds: LongArray? = null
    /**
     * Controls whether the "itemIds" extra is put into the result intent, so the extra is absent
     * rather than null when no ids were given.
     */
    private var hasItemIds = false
    private lateinit var nameET: EditText

    private fun hideKeyboard() {
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(nameET.windowToken, 0)
    }

    private fun confirmName() {
        hideKeyboard()
        // trim leading and trailing whitespace and control characters
        val value = nameET.text.toString().trim { it <= ' ' }
        var target: Fragment?
        val intent: Intent
        if (targetFragment.also { target = it } != null) {
            // A target fragment that implements the callback gets targetRequestCode and returns
            // early, so in this case the activity is never notified.
            if (target is NameDialogCallback) {
                (target as NameDialogCallback).onNameEntered(targetRequestCode, value, itemIds)
                dismiss()
                return
            }
            intent = Intent()
            intent.putExtra("name", value)
            if (hasItemIds) {
                intent.putExtra("itemIds", itemIds)
            }
            target!!.onActivityResult(requestCode, Activity.RESULT_OK, intent)
        }
        // This point is reached when there is no target fragment, or after a target fragment
        // without the callback has received the intent.
        var act: Activity?
        // also propagate to parent activity
        if (activity.also { act = it } !is NameDialogCallback) {
            dismiss()
            return
        }
        (act as NameDialogCallback).onNameEntered(requestCode, value, itemIds)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateDialog, so nameET is already set; selecting all the text lets
        // the user overwrite a suggested name right away.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        nameET.selectAll()
        nameET.requestFocus()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        requestCode = if (args!!.containsKey(KEY_ACT)) {
            args.getInt(KEY_ACT)
        } else {
            targetRequestCode
        }
        if (args.containsKey(KEY_ITM_IDS)) {
            itemIds = args.getLongArray(KEY_ITM_IDS)
            hasItemIds = true
        }
        val builder = AlertDialog.Builder(activity)
        if (args.containsKey(KEY_TITLE)) {
            builder.setTitle(args.getString(KEY_TITLE))
        }

        val view = activity!!.layoutInflater.inflate(R.layout.ns_dlg_enter_name, null)
        nameET = view.findViewById<View>(R.id.et_name) as EditText
        if (args.containsKey(KEY_NAME_HINT)) {
            nameET.hint = args.getString(KEY_NAME_HINT)
        }
        // Text saved by onSaveInstanceState wins over the KEY_NAME argument, so a rotation keeps
        // what the user typed instead of restoring the suggestion.
        if (null != savedInstanceState && savedInstanceState.containsKey(KEY_NAME)) {
            nameET.setText(savedInstanceState.getString(KEY_NAME))
        } else if (args.containsKey(KEY_NAME)) {
            nameET.setText(args.getString(KEY_NAME))
        }
        builder.setView(view)
        // add positive button
        val pos = if (args.containsKey(KEY_BT_POS_TXT)) args.getString(KEY_BT_POS_TXT) else getString(android.R.string.ok)
        builder.setPositiveButton(pos) { dialog: DialogInterface?, whichButton: Int -> confirmName() }
        // also the negative button
        val neg = if (args.containsKey(KEY_BT_NEG_TXT)) args.getString(KEY_BT_NEG_TXT) else getString(android.R.string.cancel)
        builder.setNegativeButton(neg) { dialog: DialogInterface?, whichButton: Int ->
            hideKeyboard()
            this.dialog!!.dismiss()
        }
        // register for action key
        nameET.setOnEditorActionListener(this)
        // set cancelable if given, on the fragment, which applies its flag to the dialog
        if (args.containsKey(KEY_CANCEL)) {
            isCancelable = args.getBoolean(KEY_CANCEL)
        }
        return builder.create()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Done after confirming; any other action returns false and keeps
        // the editor's default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            confirmName()
            return true
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same trim as in confirmName is applied, so the restored text has no surrounding
        // whitespace.
        val name = nameET.text.toString().trim { it <= ' ' }
        outState.putString(KEY_NAME, name)
    }

    interface NameDialogCallback {
        fun onNameEntered(requestCode: Int, result: String, itemIds: LongArray?)
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_NAME = "name.sug"
        const val KEY_NAME_HINT = "name.hint"
        const val KEY_ACT = "action"
        const val KEY_BT_POS_TXT = "bt.pos.txt"
        const val KEY_BT_NEG_TXT = "bt.neg.txt"
        const val KEY_CANCEL = "cnclbl"
        const val KEY_ITM_IDS = "itemIds"
    }
}
