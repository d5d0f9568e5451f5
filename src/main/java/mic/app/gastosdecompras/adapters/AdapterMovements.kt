/*
 * Binds a list of movement records to list rows for an Android adapter, choosing a compact or full
 * row layout by sizeText. getView inflates a row only when no recycled view is passed in, looks up
 * the movement's category by key in listCategory, formats the date according to the size setting,
 * and marks the amount with an income or expense icon based on its sign.
 */
package mic.app.gastosdecompras.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.utils.Functions

class AdapterMovements(
    val context: Context,
    val list: List<EntityMovement>,
    private var sizeText: Int,
    private val listCategory: List<EntityCategory>
) : BaseAdapter(){

    private val functions = Functions(context)
    private var  SMALL = 0
    private val  NORMAL = 1

    fun getCategory(fkCategory: Int) : EntityCategory?{
        // A movement whose category no longer exists yields null instead of crashing the list
        return listCategory.find{ it.pkCategory == fkCategory}
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): EntityMovement {
        // An out-of-range index returns a blank EntityMovement instead of throwing.
        return if (index < list.size) list[index] else EntityMovement()
    }

    override fun getItemId(index: Int): Long {
        return index.toLong()
    }

    override fun getView(index: Int, convertView: View?, viewGroup: ViewGroup?): View {

        val movement = getItem(index)
        var view = convertView
        if (view == null) {

            if (sizeText == SMALL) {
                view = LayoutInflater.from(context).inflate(R.layout.row_records_small, null)
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.row_records, null)
            }
        }

        val textDate = if (view != null)view.findViewById<TextView>(R.id.textDate) else null
        val textCategory = if (view != null)view.findViewById<TextView>(R.id.textCategory) else null
        val textAmount = if (view != null)view.findViewById<TextView>(R.id.textAmount) else null
        val textDetail = if (view != null)view.findViewById<TextView>(R.id.textDetail) else null

        val date = movement.date
        val category = getCategory(movement.fkCategory)
        val detail = movement.detail
        val amount = movement.amount
        val sign = movement.sign

        val dateDisplay: String
        // With NORMAL the row shows the full date plus the time; with SMALL it shows the short
        // date only.
        if (sizeText == NORMAL) {
            dateDisplay = functions.getCompleteDate(date) + " - " + functions.getTimeToDisplay(movement.hour)

        }else if (sizeText == SMALL) {
            dateDisplay = functions.getDateToDisplay(date)

        }else {
            dateDisplay = ""

        }

        if (textDate != null) {
            textDate.text = dateDisplay
        }
        if (textCategory != null) {
            // When the category lookup returns null, the text is set to null, so the field shows
            // empty.
            textCategory.text = category?.categoryName
        }
        if (textAmount != null) {
            textAmount.text = amount.toString()
        }
        if (textDetail != null) {
            textDetail.text = detail
        }

        var image = 0
        // Only an exact "+" counts as income; "-", an empty sign or any other value shows the
        // expense icon.
        if (sign == "+") {
            image = R.drawable.small_income

        }else {
            image = R.drawable.small_expense
        }

        if (textAmount != null) {
            // The icon is drawn to the right of the amount text.
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, image, 0)
        }

        // The view is never null here, because it is either recycled or inflated above.
        return view!!

    }
}
