/*
 * Shows eight language options in a dialog, marks the one matching the saved "Language" code in a
 * highlight color, and lets the user tap another before confirming. The constructor inflates
 * common_dialog_lange, highlights the saved option, and gives each option a handler that recolors
 * all eight and stores its code in set_language. setEditView then binds the two buttons, and the
 * positive one hands the dialog to the caller's listener, which reads the pick through
 * getSelected. The on-screen highlight and set_language are the shared state: the first can come
 * from the saved code, the second only from taps.
 */
package com.briterio.carrefrigerator.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R

/* 语言选择 */
class LanguagePromptDialog(content: Context, boldText: Boolean = false) :
    Dialog(content, R.style.Dialog) {


    /**
     * Callback type taken by setEditView. It receives the dialog typed as a plain Dialog, so
     * reading the pick needs a cast back to LanguagePromptDialog or a reference kept by the
     * caller.
     */
    interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }

    /**
     * This block runs before the set_language initializer further down. That is harmless only because
     * set_language is written inside click handlers, which fire after construction; an assignment made
     * directly in this block would be reset to 0.
     */
    init {
        // Must come before every findViewById below, since those ids are looked up in this layout;
        // without it the lookups find nothing and the calls on them fail.
        setContentView(R.layout.common_dialog_lange)
        // A touch outside the window does not close the dialog.
        setCanceledOnTouchOutside(false)

        // The code is fetched under the key "Language" with "2" as the fallback argument. Because
        // of the safe call, a null instance leaves language null, and every string comparison
        // below is then false, so nothing is highlighted.
        var language = SP.getInstance()?.GetData(BaseApplication.getInstance(), "Language", "2")

        // Saved codes map to options as 1 set_ch_eng, 2 set_ch_ft, 3 set_ch_zh, 4 set_ch_eng_j, 5
        // set_ch_eng_h, 6 set_ch_eng_x, 7 set_ch_eng_alb and 8 set_ch_eng_ru. Any other value
        // highlights nothing. The click handlers below store these same numbers in set_language.
        if ( "1" == (language)) {
            // Only one branch can match, so at most one option starts highlighted and the others
            // keep their layout color. For a saved "4", the checks for "1", "3" and "2" fail and
            // only set_ch_eng_j is recolored. The branches are not in numeric order, but that is
            // harmless because they are mutually exclusive.
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#487AF7"))
        }else if("3" == (language)){
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#487AF7"))
        }else if("2" == (language)){
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#487AF7"))
        }else if("4" == (language)){
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#487AF7"))
        }else if("5" == (language)){
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#487AF7"))
        }else if("6" == (language)) {
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#487AF7"))
        }
        else if("7" == (language)) {
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#487AF7"))
        }
        else if("8" == (language)) {
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#487AF7"))
        }

        // Tapping set_ch_eng paints it in the highlight color, paints the other seven in the plain
        // color and stores 1. For example, if saved code 3 had highlighted set_ch_zh, this tap
        // leaves only set_ch_eng highlighted and getSelected returns 1. Every view is looked up
        // again on each tap instead of being kept in a field.
        findViewById<TextView>(R.id.set_ch_eng).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 1
        })

        // Code 2, the same value passed as the fallback argument to GetData above.
        findViewById<TextView>(R.id.set_ch_ft).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 2
        })

        // Code 3. Tapping the option that is already highlighted still stores its code, and that
        // is the only way a confirm returns the saved language instead of 0.
        findViewById<TextView>(R.id.set_ch_zh).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 3
        })

        // Each handler resets the views in a different order, but every handler covers all eight
        // ids. A new option must be added to every list, or its highlight will linger after
        // another option is tapped.
        findViewById<TextView>(R.id.set_ch_eng_j).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 4
        })

        // Code 5. After this tap getSelected returns 5 until another option is tapped.
        findViewById<TextView>(R.id.set_ch_eng_h).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 5
        })

        // Code 6 for set_ch_eng_x.
        findViewById<TextView>(R.id.set_ch_eng_x).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 6
        })

        // Code 7. Here the chosen view is painted after the others are reset, which gives the same
        // result as the other orderings.
        findViewById<TextView>(R.id.set_ch_eng_alb).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#333333"))
            set_language = 7
        })
        // Code 8 is the highest. Both the init chain and these handlers stop at 8, so no saved
        // value above 8 can be highlighted or returned.
        findViewById<TextView>(R.id.set_ch_eng_ru).setOnClickListener({
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_ft).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_x).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_h).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_j).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_alb).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_eng_ru).setTextColor(Color.parseColor("#487AF7"))
            set_language = 8
        })
    }

    /**
     * Returns 0 until an option is tapped, because the initial highlight from the saved code does
     * not set set_language. After a tap it holds the same 1 to 8 code used by the saved "Language"
     * setting.
     */
    fun getSelected(): Int {

        return set_language
    }


    /**
     * Inside this class it is written only by the eight option handlers, and nothing resets it on
     * dismiss. A dialog shown again therefore keeps the last tapped code.
     */
    var set_language = 0

    /**
     * Used for the negative button. The tap dismisses without calling back, so set_language keeps
     * any tapped code, but no caller is told.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener { view -> dismiss() }
    }

    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        // Only the positive button reaches the listener. The listener runs before dismiss, so it
        // can read getSelected and the dialog's views while the dialog is still showing.
        return View.OnClickListener { view ->
            onClickListener?.onClick(this, view)
            dismiss()
        }
    }


    /**
     * Both button handlers are installed only here, so callers chain this after construction. The
     * same listener object is given to both generators, but only the positive button's handler
     * invokes it.
     */
    fun setEditView(onClickListener: OnClickListener?): LanguagePromptDialog {
        val tvNegative = findViewById<TextView>(R.id.tv_negative)
        val tvPositive = findViewById<TextView>(R.id.tv_positive)

        tvNegative.setOnClickListener(generateOnClickListener(onClickListener))
        tvPositive.setOnClickListener(generateOnClickListenerByEdit(onClickListener))

        return this
    }





}
