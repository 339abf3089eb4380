/*
 * loadData reads the file names in the app's external Movies folder into videos and sorts them.
 * That one array feeds the list adapter and, together with dir, turns a tapped position back into
 * a file. A tap hands the file's path to DZVideoView and starts playback.
 */
package com.alririx.MAZDA.ccadk.dvr;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.MAZDA.R;
import com.alririx.MAZDA.base.BaseFragment;
import com.wellarel.dzplayer.view.DZVideoView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the recorded videos in the album folder and plays the one tapped.
 */
public class LocalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private DZVideoView videoView;
    private ListView listVideo;
    private TextView txtNoVideo;
    private File dir;
    private String[] videos;

    @Override
    protected int setViewId() {
        return R.layout.cc_fragment_local;
    }

    @Override
    protected void findView(View view) {
        videoView = view.findViewById(R.id.video_view);
        listVideo = view.findViewById(R.id.list_video);
        txtNoVideo = view.findViewById(R.id.txt_no_video);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initEvents() {
        listVideo.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // getExternalFilesDir gives null when external storage is unavailable. videos then stays
        // null and the empty text shows.
        dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        videos = dir == null ? null : dir.list();
        if (videos == null || videos.length == 0) {
            txtNoVideo.setVisibility(View.VISIBLE);
            return;
        }
        // Sorted in place before the adapter gets the array, so positions in onItemClick match the
        // rows shown. The order is by character, so clip10.mp4 comes before clip2.mp4.
        Arrays.sort(videos);
        listVideo.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, videos));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        videoView.setUp(new File(dir, videos[position]).getPath(), false, videos[position]);
        videoView.startPlayLogic();
    }
}
