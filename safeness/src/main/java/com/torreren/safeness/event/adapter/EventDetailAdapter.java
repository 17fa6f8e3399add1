/*
 * Position 0 is the report row, bound from the EventDetailVO fields; positions 1 to n map to
 * detail.files at index position - 1. A file whose extName is exactly "mp4" is a video: it shows
 * the play icon, and tapping it starts VideoActivity with the file's url. Any other file has its
 * url loaded as an image with a placeholder. detail.files must not be null, since the count reads
 * its size.
 */
package com.torreren.safeness.event.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.video.VideoActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.event.vo.EventDetailVO;
import com.torreren.safeness.logic.manager.SessionManager;

/**
 * An event's detail: the report first, then one row per attached photo or video (a video row
 * plays it when tapped).
 */
public class EventDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REPORT = 0;
    private static final int TYPE_FILE = 1;

    private final EventDetailVO detail;
    private final Activity activity;

    public EventDetailAdapter(EventDetailVO detail, Activity activity) {
        this.detail = detail;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One report row plus the files: 3 files give 4 rows.
        return 1 + detail.files.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_REPORT : TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_REPORT ? R.layout.item_event_detail : R.layout.item_event_file;
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == 0) {
            ((TextView) v.findViewById(R.id.tvEventTitle)).setText(detail.title);
            ((TextView) v.findViewById(R.id.tvSite)).setText(SessionManager.getSiteName(detail.lineId, detail.stationId)
                    + (detail.carId == null ? "" : " " + detail.carId));
            ((TextView) v.findViewById(R.id.tvTime)).setText(detail.happenTime);
            ((TextView) v.findViewById(R.id.tvContent)).setText(detail.content);
            return;
        }
        // Files start at row 1, so row 1 shows files[0].
        final EventDetailVO.FileVO file = detail.files.get(position - 1);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        // The match is exact and case-sensitive, so a file with extName "MP4" is treated as an
        // image.
        boolean video = "mp4".equals(file.extName);
        // The icon's visibility is set on every bind, because holders are reused between videos
        // and images.
        v.findViewById(R.id.ivPlay).setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file's url is passed as the "videoPath" extra that VideoActivity reads.
                    activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("videoPath", file.url));
                }
            });
        } else {
            ImageLoader.load(activity, iv, R.drawable.user_headportrait_big, file.url);
        }
    }
}
