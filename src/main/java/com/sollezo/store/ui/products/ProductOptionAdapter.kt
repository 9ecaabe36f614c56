/*
 * Shows a product's options as one flat RecyclerView list, where each option's name row is
 * followed by one radio row per value, and tracks one chosen value per option. The items list is
 * built once from productOptions, pre-selecting each option's first value and reporting those
 * defaults through onOptionSelected during construction. Clicking a value row finds the option
 * that owns the value, stores the choice, refreshes the previously chosen row and reports all
 * current choices. Each row's view type comes from the runtime type of its item: ProductOption for
 * headers, String for values.
 */
package com.sollezo.store.ui.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.store.R
import com.sollezo.store.models.ProductOption

class ProductOptionAdapter(
    private val productOptions: List<ProductOption>,
    private val onOptionSelected: (List<String>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Selected value for each product option
    val selectedOptionValues: MutableMap<ProductOption, String> = mutableMapOf()

    // Represents the hierarchy of Options and their values
    private val items = productOptions.fold(mutableListOf<Any>()) { acc, option ->
        acc.also {
            // Each option is followed directly by its values, so options Size [S, M] and Color
            // [Red] give [Size, S, M, Color, Red].
            it.add(option)
            it.addAll(option.values)

            // Default to selected first value for each option
            option.values.getOrNull(0)
                ?.let { selectedOptionValues[option] = it }
        }
    }

    /**
     * Property initialisers and init blocks run in declaration order, so this callback already
     * sees each option's default first value; an option with no values adds no entry.
     */
    init {
        onOptionSelected(selectedOptionValues.values.toList())
    }

    inner class OptionHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(option: ProductOption) {
            (itemView as TextView).text = option.name
        }
    }

    inner class OptionHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            itemView.setOnClickListener {
                val item = items[adapterPosition]

                selectOptionValue(item as String)

                // Toggle the radio button when the row is clicked
                itemView.findViewById<RadioButton>(R.id.rbOption).toggle()
            }

            itemView.findViewById<RadioButton>(R.id.rbOption).setOnClickListener {
                val item = items[adapterPosition]
                selectOptionValue(item as String)
            }
        }

        /**
         * A row is checked when its text equals the selected value of any option, not only the
         * option it sits under.
         */
        fun bind(optionValue: String) {
            itemView.findViewById<RadioButton>(R.id.rbOption).isChecked =
                selectedOptionValues.values.contains(optionValue)
            itemView.findViewById<RadioButton>(R.id.rbOption).text = optionValue
        }

        fun selectOptionValue(optionValue: String) {
            // The first option whose values contain the text is used, so a value listed under two
            // options resolves to the earlier one.
            val option = productOptions.firstOrNull { option -> option.values.contains(optionValue) }
            option?.let {
                // Gets the previous selected option value before updating it,
                // so its item can be refreshed
                val previousOptionValue = selectedOptionValues[option]
                val previousOptionValueIndex = previousOptionValue?.let { items.indexOf(it) }

                // Set new selected option value
                selectedOptionValues[option] = optionValue

                // This is null when the option had no stored value; the clicked row is not
                // notified here because its radio button changes from the click itself.
                if (previousOptionValueIndex != null) {
                    notifyItemChanged(previousOptionValueIndex)
                }

                // Reports the currently selected option values
                onOptionSelected(selectedOptionValues.values.toList())
            }
        }
    }

    companion object {
        const val ITEM_VIEW_OPTION_HEADER = 0
        const val ITEM_VIEW_OPTION_ITEM = 1
    }

    /**
     * The fold's order decides the type, and any item other than a ProductOption or a String
     * throws.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProductOption -> ITEM_VIEW_OPTION_HEADER
        is String -> ITEM_VIEW_OPTION_ITEM
        else -> throw IllegalStateException("View type not implemented")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_VIEW_OPTION_HEADER ->
                OptionHeaderHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_product_option_header,
                        parent,
                        false
                    )
                )
            ITEM_VIEW_OPTION_ITEM ->
                OptionHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_product_option,
                        parent,
                        false
                    )
                )
            else -> throw IllegalStateException("View type not implemented")
        }


    /**
     * The count includes header rows and value rows alike.
     */
    override fun getItemCount(): Int = items.size

    /**
     * These casts match the view type that getItemViewType picked for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when (holder) {
            is OptionHeaderHolder -> holder.bind(items[position] as ProductOption)
            is OptionHolder -> holder.bind(items[position] as String)
            else -> Unit
        }
}
