/*
 * Fills list rows with each preset's name, thumbnail and formatted timestamp, reusing row views
 * through a ViewHolder kept in each view's tag. Thumbnails come from a shared BitmapCache, and
 * each loaded bitmap refreshes the list so getView runs again and shows it.
 */
package de.zalbevio.aneq

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import de.ebbert.audioeq.free.R
import de.zalbevio.audiocore.date.DateFormatter
import java.util.HashMap

/**
 * Rows are inflated from layoutId in getView, not from the resource passed to ArrayAdapter.
 */
class EqPresetListAdapter(context: Context,
                          private val layoutId: Int,
                          presets: List<EqPresetInfo>)
    : ArrayAdapter<EqPresetInfo>(context, -1, presets), BitmapCache.OnBitmapLoadedListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val thumbnailLoader: BitmapCache = BitmapCache.companion.getInstance(context)
    /**
     * Maps each timestamp to its formatted text; entries are never removed, so the map grows with
     * each distinct timestamp shown.
     */
    private val dateCache: HashMap<Long, String> = HashMap()

    override fun onBitmapLoaded(eqInfo: EqPresetInfo, bmp: Bitmap) {
        // Any load redraws every row; eqInfo and bmp go unused.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder
        // A new row looks up its three child views once; the !! calls throw if the layout lacks
        // the name, time or thumb id.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null)
            holder = ViewHolder()
            holder.name = convertView!!.findViewById<TextView>(R.id.name)!!
            holder.time = convertView.findViewById<TextView>(R.id.time)!!
            holder.icon = convertView.findViewById<ImageView>(R.id.thumb)!!
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            if (holder == null) {
                holder = ViewHolder()
                convertView.tag = holder
            }
        }
        val item = getItem(position)
        holder.name.text = item!!.name
        // When no bitmap is ready yet, a reused row's thumbnail is cleared and this adapter is
        // registered as the listener, so onBitmapLoaded later redraws the list and this call
        // returns the loaded bitmap.
        val bitmap = thumbnailLoader.getBitmap(item, this)
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap)
        } else {
            holder.icon.setImageDrawable(null)
        }
        val timestamp = item.timestamp
        val s: String
        // Two presets with the same timestamp are formatted only once and share one string.
        if (!dateCache.containsKey(timestamp)) {
            s = DateFormatter.format(timestamp)
            dateCache.put(timestamp, s)
        } else {
            s = dateCache[timestamp]!!
        }
        holder.time.text = s
        return convertView!!
    }

    /**
     * Its fields are set only when a new row is inflated.
     */
    inner class ViewHolder {
        lateinit var name: TextView
        lateinit var time: TextView
        lateinit var icon: ImageView
    }
}
