package com.velvitia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.velvitia.items.SimpleCommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the comments of one post, oldest first, and lets the signed-in user add one.
 */
public class CommentsFragment extends Fragment {

    private static final String ARG_POST_OBJECT_ID = "postObjectId";

    private String mPostObjectId;
    private ItemAdapter<SimpleCommentItem> mItemAdapter;
    private FastAdapter<SimpleCommentItem> mFastAdapter;
    private EditText mCommentInput;
    private Button mSendButton;

    public static CommentsFragment newInstance(String postObjectId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POST_OBJECT_ID, postObjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostObjectId = getArguments().getString(ARG_POST_OBJECT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.comments_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mItemAdapter = new ItemAdapter<>();
        mFastAdapter = FastAdapter.with(mItemAdapter);
        recyclerView.setAdapter(mFastAdapter);

        mCommentInput = rootView.findViewById(R.id.comment_input);
        mSendButton = rootView.findViewById(R.id.comment_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });

        loadComments();
        return rootView;
    }

    private void loadComments() {
        ParseQuery<Comment> query = ParseQuery.getQuery(Comment.class);
        query.whereEqualTo("postId", mPostObjectId);
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<Comment>() {
            @Override
            public void done(List<Comment> comments, ParseException e) {
                if (e != null || !isAdded()) {
                    return;
                }
                List<SimpleCommentItem> items = new ArrayList<>();
                for (Comment comment : comments) {
                    long time = comment.getCreatedAt().getTime();
                    items.add(new SimpleCommentItem().withUserObjectId(comment.getUserObjectId())
                            .withContent(comment.getContent()).withCommentTime(time).withIdentifier(time));
                }
                mItemAdapter.set(items);
            }
        });
    }

    private void sendComment() {
        String content = mCommentInput.getText().toString().trim();
        if (content.isEmpty()) {
            mCommentInput.setError(getString(R.string.comment_empty));
            return;
        }

        Comment comment = new Comment();
        comment.setUserObjectId(BaseActivity.getCurrUserId());
        comment.setPostObjectId(mPostObjectId);
        comment.setUser(ParseUser.getCurrentUser());
        comment.setContent(content);

        mSendButton.setEnabled(false);
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (!isAdded()) {
                    return;
                }
                mSendButton.setEnabled(true);
                if (e == null) {
                    mCommentInput.setText("");
                    loadComments();
                } else {
                    Toast.makeText(getActivity(), R.string.comment_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
