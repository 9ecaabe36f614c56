/*
 * Holds the games list for a RecyclerView and binds each position's game to its holder, leaving
 * subclasses only to create holders. Assigning games replaces the whole list and rebinds every
 * row.
 */
package com.sollezo.baseball.ui.results

import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.mlb.models.MLBGame

/**
 * One holder per game; subclasses create the holders.
 */
abstract class BaseBMBaseballGameAdapter : RecyclerView.Adapter<BaseBMBaseballHolder>() {

    var games: List<MLBGame> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = games.size

    override fun onBindViewHolder(holder: BaseBMBaseballHolder, position: Int) = holder.bind(games[position])
}
