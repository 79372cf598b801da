/*
 * A Fragment whose whole view is a MyRecyclerView built in code. Each onCreateView makes a new
 * list with a three-column grid and gives it whatever the adapter field holds at that moment.
 */
package sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvalor.mediapickeraar.MyRecyclerView;

/**
 * One page of a picker: a three-column grid showing adapter. The adapter may be set before or
 * after the page's view exists.
 */
public class MediaSection extends Fragment {
    public MyRecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new MyRecyclerView(inflater.getContext(), null);
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        // If the field is still null here, the grid starts with no adapter and shows nothing.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
