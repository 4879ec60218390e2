/*
 * Shows a dialog list whose first row clears the background music and whose other rows are the
 * first page of hot tracks, fetched each time the view is created. Tapping a track requests its
 * play link asynchronously. When that link arrives while the fragment is still added, a
 * MusicFileBean with the URL and the track's duration goes to the selection listener, then the
 * dialog closes. The visibility listener hears when the dialog is shown and after every dismiss.
 * Adapter row n always matches mMusicList entry n - 1, because the "none" row comes first and each
 * track adds one row and one entry together.
 */
package com.velrotor.asvstandard.music;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aliyun.svideo.base.http.MusicFileBean;
import com.ralnozo.music.api.MusicManager;
import com.ralnozo.music.api.ResourceManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.model.MusicFile;
import com.ralnozo.music.model.MusicList;
import com.velrotor.asvstandard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Background music picker: the first row is "no music", the others are the music SDK's hot list.
 * A pick is reported to the MusicSelectListener and closes the dialog.
 */
public class MusicChooser extends DialogFragment {

    /**
     * Only page 1 is requested with this size; no later pages are fetched.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The recording's maximum duration in milliseconds.
     */
    private int mRecordTime = 0;
    /**
     * Both listeners are optional; each call site skips a null one.
     */
    private MusicSelectListener mMusicSelectListener = null;
    private DialogVisibleListener mDismissListener = null;

    /**
     * Entry i backs adapter row i + 1; cleared and refilled by loadMusicList.
     */
    private final List<Music> mMusicList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter = null;

    public void setRecordTime(int recordTime) {
        mRecordTime = recordTime;
    }

    public void setMusicSelectListener(MusicSelectListener musicSelectListener) {
        mMusicSelectListener = musicSelectListener;
    }

    public void setDismissListener(DialogVisibleListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.music_chooser_title);
        // Set here so the show notification fires whenever this dialog's window appears.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDialogShow();
                }
            }
        });

        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // Added before any track so it is always row 0 and every track row is shifted by one.
        mAdapter.add(getString(R.string.music_chooser_none));
        ListView listView = new ListView(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 reports a null file to clear the music and closes at once, with no network
                // call.
                if (position == 0) {
                    if (mMusicSelectListener != null) {
                        mMusicSelectListener.onMusicSelect(null, 0);
                    }
                    dismiss();
                } else {
                    // For example, row 3 maps to mMusicList.get(2); the dialog stays open until
                    // the link callback answers.
                    selectMusic(mMusicList.get(position - 1));
                }
            }
        });
        // Started after mAdapter exists, since the callback appends rows to it.
        loadMusicList();
        return listView;
    }

    private void loadMusicList() {
        // The chooser is shown again after a dismiss, so the list is built anew each time.
        mMusicList.clear();
        ResourceManager.getInstance().getHotMusicList(1, PAGE_SIZE, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList musicList) {
                // Answers with no list, or arriving after the fragment was removed, add nothing;
                // getString needs an attached fragment.
                if (musicList != null && musicList.list != null && isAdded()) {
                    for (Music music : musicList.list) {
                        mMusicList.add(music);
                        // Row text comes from the music_chooser_item format, filled with the track
                        // and singer names.
                        mAdapter.add(getString(R.string.music_chooser_item, music.musicName, music.singerName));
                    }
                }
            }
        });
    }

    private void selectMusic(final Music music) {
        // The link is looked up by the track's assetId.
        MusicManager.getInstance().getMusicTrackLinkAsync(music.assetId, "", new RequestCallBack<MusicFile>() {
            @Override
            public void onComplete(MusicFile musicFile) {
                // A link that arrives after the dialog has closed is dropped, since the recorder
                // takes the choice on dismiss. Without a link the current choice stays.
                if (!isAdded()) {
                    return;
                }
                if (musicFile != null && musicFile.url != null && mMusicSelectListener != null) {
                    // The URL goes in as the path, with the listed track's duration; the second
                    // argument is 0 as for the "none" row.
                    MusicFileBean musicFileBean = new MusicFileBean();
                    musicFileBean.setPath(musicFile.url);
                    musicFileBean.setDuration(music.duration);
                    mMusicSelectListener.onMusicSelect(musicFileBean, 0);
                }
                // Reached with or without a link, so a tap always ends in a dismiss while the
                // fragment is added.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is told only after the framework's own dismiss handling.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDialogDismiss();
        }
    }
}
