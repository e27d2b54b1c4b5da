/*
 * Binds one list entry per file name by loading folderPath + "/" + name into the item's view
 * through ImageLoader. The adapter keeps the list it was given rather than a copy, so the item
 * count follows that list. The root of item_creation is cast to ImageView, so that layout's root
 * must be an ImageView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import java.util.ArrayList;

/**
 * Shows each saved image of the creations folder, one item per file name.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {
    public Context context;
    public ArrayList<String> fileNames;
    public String folderPath;

    public CreationAdapter(Context context, ArrayList<String> fileNames, String folderPath) {
        this.context = context;
        this.fileNames = fileNames;
        this.folderPath = folderPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.with(context).load(folderPath + "/" + fileNames.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
