/*
 * Turns a list of Comment objects into the rows of a live interaction feed. Each row takes one of
 * three layouts: a gift notice strip, a right-hand bubble when the sender's nickname matches the
 * logged-in user, or a left-hand bubble for anyone else. Red-packet comments appear as tappable
 * cards inside the bubble instead of text. Callers supply rows through updateData and must call
 * setedt before any avatar is long-pressed, because the long press writes "@nickname" into that
 * EditText. Card taps go to the GrabRedEnvelopeUtil given at construction, and avatar taps open
 * UserActivity for the sender.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.utils.FaceImage;
import com.telsario.ladybugfm.android.utils.GrabRedEnvelopeUtil;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InteractionAdapter extends BaseAdapter {

    private Activity mAct;
    private List<Comment> mDataList;
    private List<FmProgram> mDatalist1;
    private XListview liv;
    private EditText medittext;
    /**
     * Handles every red-packet card tap, from either bubble side, with the comment's fid and
     * DetailActivity.OPEN_SENDGIFT.
     */
    private GrabRedEnvelopeUtil util;

    /**
     * Only the activity and red-packet helper are set here; the list stays null, so the feed shows
     * its single no-data row until updateData is called.
     */
    public InteractionAdapter(Activity act, GrabRedEnvelopeUtil util) {
        this.mAct = act;
        this.util = util;
    }

    /**
     * Holds one Comment apart from the list; getView never reads it, so setting it does not change
     * any row.
     */
    public Comment getInterAction() {
        return comment;
    }

    public void setInterAction(Comment comment) {
        this.comment = comment;
    }

    private Comment comment;
    private int currentType;

    public void setLiv(XListview listview) {
        this.liv = listview;
    }

    public void setedt(EditText edit) {
        this.medittext = edit;
    }

    /**
     * A null argument is ignored and the previous list kept, so pass an empty list to bring back
     * the no-data row. The reference itself is stored, so later changes to that list show up after
     * the next notifyDataSetChanged.
     */
    public void updateData(List<Comment> data) {
        if (data != null) {
            this.mDataList = data;
            notifyDataSetChanged();
        }
    }

    private boolean flg = false;

    @Override
    public int getCount() {
        // One placeholder row is shown when there is no data
        return mDataList == null || mDataList.size() == 0 ? 1 : mDataList
                .size();
    }

    /**
     * Reads straight from the list, so it is valid only for real data positions; the no-data row
     * at position 0 of an empty or null list has no Comment behind it.
     */
    @Override
    public Comment getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind sets the visibility of all three containers and of the text and card views inside
     * the bubble, because convertView may be a recycled row that last showed a different kind of
     * comment or the no-data view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        otherViewHolder otherHolder;
        // Views are looked up only when a row is inflated; the holder stored as the tag lets
        // recycled rows skip findViewById.
        if (convertView == null) {
            otherHolder = new otherViewHolder();
            convertView = LayoutInflater.from(mAct).inflate(
                    R.layout.layout_interaction_item, null);
            otherHolder.jm_right_content = (TextView) convertView
                    .findViewById(R.id.jm_right_content);
            otherHolder.jmname_right_tev = (TextView) convertView
                    .findViewById(R.id.jmname_right_tev);
            otherHolder.jm_left_content = (TextView) convertView
                    .findViewById(R.id.jm_left_content);
            otherHolder.jmname_left_tev = (TextView) convertView
                    .findViewById(R.id.jmname_left_tev);
            otherHolder.interaction_gift = (RelativeLayout) convertView
                    .findViewById(R.id.interaction_gift);
            otherHolder.interaction_left = (RelativeLayout) convertView
                    .findViewById(R.id.interaction_left);
            otherHolder.interaction_right = (RelativeLayout) convertView
                    .findViewById(R.id.interaction_right);
            otherHolder.jmhead_left_imv = (ImageView) convertView
                    .findViewById(R.id.jmhead_left_imv);
            otherHolder.jmhead_right_imv = (ImageView) convertView
                    .findViewById(R.id.jmhead_right_imv);
            otherHolder.comment_name = (TextView) convertView
                    .findViewById(R.id.comment_name);
            otherHolder.comment_product = (TextView) convertView
                    .findViewById(R.id.comment_product);
            otherHolder.comment_proimg = (ImageView) convertView
                    .findViewById(R.id.comment_proimg);
            otherHolder.jm_right_redpackage = (LinearLayout) convertView.findViewById(R.id.jm_right_redpackage);
            otherHolder.right_redpackage_content = (TextView) convertView.findViewById(R.id.right_redpackage_content);
            otherHolder.jm_left_redpackage = (LinearLayout) convertView.findViewById(R.id.jm_left_redpackage);
            otherHolder.left_redpackage_content = (TextView) convertView.findViewById(R.id.left_redpackage_content);
            convertView.setTag(otherHolder);
        } else {
            otherHolder = (otherViewHolder) convertView.getTag();
        }

        // Mirrors getCount: with no data the one row shows the no-data view, hides the content
        // block and never indexes mDataList.
        if (mDataList == null || mDataList.size() == 0) {
            convertView.findViewById(R.id.interaction_nodata).setVisibility(
                    View.VISIBLE);
            convertView.findViewById(R.id.rrcontent).setVisibility(View.GONE);
        }

        else

        {
            final Comment inter = mDataList.get(position);

            // Reset explicitly because a recycled row may have been the no-data row.
            convertView.findViewById(R.id.interaction_nodata).setVisibility(
                    View.GONE);
            convertView.findViewById(R.id.rrcontent).setVisibility(
                    View.VISIBLE);

            if (inter != null) {
                // Gift rows hide both bubbles; the gift icon loads only when its URL is non-blank.
                if ("present".equals(inter.getFunctype())) {
                    otherHolder.interaction_gift.setVisibility(View.VISIBLE);
                    otherHolder.interaction_right.setVisibility(View.GONE);
                    otherHolder.interaction_left.setVisibility(View.GONE);
                    if (StringUtil.isNotBlank(inter.getProps_thumb_icon())) {
                        ImageLoader.getInstance().displayImage(
                                inter.getProps_thumb_icon(),
                                otherHolder.comment_proimg);
                    }
                    // Builds the notice by plain concatenation, so nickname "A", announcer "B",
                    // count 3 and message "roses" give "'A'  赠送了  'B ' 3roses".
                    otherHolder.comment_name.setText("'" + inter.getNickname()
                            + "'  赠送了  '" + inter.getAnnouncer_name() + " ' "
                            + inter.getProps_count() + inter.getMessage());
                } else if ("redpacket".equals(inter.getFunctype())) {
                    // The side is chosen by comparing the logged-in user's nickname with the
                    // sender's, which expects getUser() and its nickname to be non-null. On a
                    // match the red packet goes in the right bubble with the text content hidden
                    // and the card shown.
                    if (UserLoginManager.getInstance().getUser().nickname
                            .equals(inter.getNickname())) {
                        otherHolder.interaction_left.setVisibility(View.GONE);
                        otherHolder.interaction_gift.setVisibility(View.GONE);
                        otherHolder.interaction_right
                                .setVisibility(View.VISIBLE);
                        otherHolder.jm_right_content.setVisibility(View.GONE);
                        otherHolder.jm_right_redpackage.setVisibility(View.VISIBLE);
                        otherHolder.jmname_right_tev.setText(inter
                                .getNickname());
                        otherHolder.right_redpackage_content.setText(inter.getMessage());
                        if (StringUtil.isBlank(inter.getIcon())) {
                            otherHolder.jmhead_right_imv
                                    .setBackgroundResource(R.drawable.head_defualt);
                        } else {
                            ImageTools.setHeadImage(
                                    otherHolder.jmhead_right_imv,
                                    inter.getIcon());
                        }

                        // Listeners are reattached on every bind so a recycled row acts on its
                        // current Comment, captured through the final inter.
                        otherHolder.jm_right_redpackage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                util.grabRedPacket(inter.getFid(), DetailActivity.OPEN_SENDGIFT);
                            }
                        });

                        // Returning true consumes the long press, so the avatar's click handler
                        // does not also open the profile.
                        otherHolder.jmhead_right_imv
                                .setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        medittext.setText("@"
                                                + inter.getNickname());
                                        return true;
                                    }
                                });
                        otherHolder.jmhead_right_imv
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserActivity.lancherActivity(mAct, inter.getUserid(), inter.getNickname());
                                    }
                                });

                    } else {
                        // Red packets from other senders go in the left bubble, again with the
                        // text content hidden and the card shown.
                        otherHolder.interaction_left.setVisibility(View.VISIBLE);
                        otherHolder.interaction_gift.setVisibility(View.GONE);
                        otherHolder.interaction_right
                                .setVisibility(View.GONE);
                        otherHolder.jm_left_content.setVisibility(View.GONE);
                        otherHolder.jm_left_redpackage.setVisibility(View.VISIBLE);
                        otherHolder.left_redpackage_content.setText(inter.getMessage());
                        // Clears any badge left by an earlier announcer row in this recycled view
                        // before deciding whether to add one.
                        otherHolder.jmname_left_tev.setCompoundDrawables(null, null, null, null);
                        // Announcer senders show the announcer name with a badge and the announcer
                        // icon; everyone else shows their nickname and own icon.
                        if ("announcer".equals(inter.getUsertype())) {
                            otherHolder.jmname_left_tev.setText(inter
                                    .getAnnouncer_name());
                            Drawable drawable = mAct
                                    .getResources()
                                    .getDrawable(R.drawable.icon_anchorred);
                            // setCompoundDrawables draws nothing without bounds, so they are set
                            // to the drawable's minimum size first.
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            otherHolder.jmname_left_tev
                                    .setCompoundDrawables(drawable, null, null,
                                            null);
                            if (StringUtil.isBlank(inter.getIcon())) {
                                otherHolder.jmhead_left_imv
                                        .setBackgroundResource(R.drawable.head_defualt);
                            } else {
                                ImageTools.setHeadImage(
                                        otherHolder.jmhead_left_imv,
                                        inter.getAnnouncer_icon());
                            }
                        } else {
                            otherHolder.jmname_left_tev.setText(inter
                                    .getNickname());
                            if (StringUtil.isBlank(inter.getIcon())) {
                                otherHolder.jmhead_left_imv
                                        .setBackgroundResource(R.drawable.head_defualt);
                            } else {
                                ImageTools.setHeadImage(
                                        otherHolder.jmhead_left_imv,
                                        inter.getIcon());
                            }
                        }

                        // Same grab call as the right-hand card, so a card tap from either side
                        // behaves the same way.
                        otherHolder.jm_left_redpackage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                util.grabRedPacket(inter.getFid(), DetailActivity.OPEN_SENDGIFT);
                            }
                        });

                        // The left avatar gets the same long-press mention and click-to-profile
                        // behaviour as the right one.
                        otherHolder.jmhead_left_imv
                                .setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        medittext.setText("@"
                                                + inter.getNickname());
                                        return true;
                                    }
                                });

                        otherHolder.jmhead_left_imv
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserActivity.lancherActivity(mAct, inter.getUserid(), inter.getNickname());
                                    }
                                });
                    }
                } else {
                    // Any functype other than present or redpacket, including null, is treated as
                    // a plain message and uses the same nickname rule for its side; the message
                    // passes through FaceImage.replace and the red-packet card is hidden.
                    if (UserLoginManager.getInstance().getUser().nickname
                            .equals(inter.getNickname())) {
                        otherHolder.interaction_right
                                .setVisibility(View.VISIBLE);
                        otherHolder.interaction_left.setVisibility(View.GONE);
                        otherHolder.interaction_gift.setVisibility(View.GONE);
                        otherHolder.jm_right_content
                                .setVisibility(View.VISIBLE);
                        otherHolder.jm_right_redpackage.setVisibility(View.GONE);
                        otherHolder.jmname_right_tev.setText(inter
                                .getNickname());
                        otherHolder.jm_right_content.setText(FaceImage
                                .getInstance().replace(mAct,
                                        inter.getMessage()));
                        if (StringUtil.isBlank(inter.getIcon())) {
                            otherHolder.jmhead_right_imv
                                    .setBackgroundResource(R.drawable.head_defualt);
                        } else {
                            ImageTools.setHeadImage(
                                    otherHolder.jmhead_right_imv,
                                    inter.getIcon());
                        }

                        // The long-press mention and profile click are rebound here too, since the
                        // recycled avatar may still hold listeners for another comment.
                        otherHolder.jmhead_right_imv
                                .setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        medittext.setText("@"
                                                + inter.getNickname());
                                        return true;
                                    }
                                });
                        otherHolder.jmhead_right_imv
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserActivity.lancherActivity(mAct, inter.getUserid(), inter.getNickname());
                                    }
                                });

                    } else {
                        // Plain messages from others fill the left bubble's text view and hide its
                        // card.
                        otherHolder.interaction_left.setVisibility(View.VISIBLE);
                        otherHolder.interaction_gift.setVisibility(View.GONE);
                        otherHolder.interaction_right
                                .setVisibility(View.GONE);
                        otherHolder.jm_left_content.setVisibility(View.VISIBLE);
                        otherHolder.jm_left_redpackage.setVisibility(View.GONE);
                        otherHolder.jm_left_content.setText(FaceImage
                                .getInstance().replace(mAct,
                                        inter.getMessage()));
                        // Cleared for the same reason as in the red-packet branch: a reused row
                        // may still carry an announcer badge.
                        otherHolder.jmname_left_tev.setCompoundDrawables(null, null, null, null);
                        if ("announcer".equals(inter.getUsertype())) {
                            otherHolder.jmname_left_tev.setText(inter
                                    .getAnnouncer_name());
                            Drawable drawable = mAct
                                    .getResources()
                                    .getDrawable(R.drawable.icon_anchorred);
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            otherHolder.jmname_left_tev
                                    .setCompoundDrawables(drawable, null, null,
                                            null);
                            if (StringUtil.isBlank(inter.getIcon())) {
                                otherHolder.jmhead_left_imv
                                        .setBackgroundResource(R.drawable.head_defualt);
                            } else {
                                ImageTools.setHeadImage(
                                        otherHolder.jmhead_left_imv,
                                        inter.getAnnouncer_icon());
                            }
                        } else {
                            otherHolder.jmname_left_tev.setText(inter
                                    .getNickname());
                            if (StringUtil.isBlank(inter.getIcon())) {
                                otherHolder.jmhead_left_imv
                                        .setBackgroundResource(R.drawable.head_defualt);
                            } else {
                                ImageTools.setHeadImage(
                                        otherHolder.jmhead_left_imv,
                                        inter.getIcon());
                            }
                        }

                        // Left avatar listeners for plain messages, matching the red-packet
                        // branch.
                        otherHolder.jmhead_left_imv
                                .setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        medittext.setText("@"
                                                + inter.getNickname());
                                        return true;
                                    }
                                });

                        otherHolder.jmhead_left_imv
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserActivity.lancherActivity(mAct, inter.getUserid(), inter.getNickname());
                                    }
                                });
                    }
                }
            }
        }
        // Rows whose Comment is null come back with whatever the recycled view last showed, apart
        // from the no-data and content visibility set above.
        return convertView;
    }

    /**
     * One holder per inflated row, caching the views of all three layouts because any row may
     * later be rebound as any kind.
     */
    private class otherViewHolder {
        TextView jmname_right_tev;

        TextView jm_right_content;

        TextView jmname_left_tev;

        TextView jm_left_content;

        ImageView comment_proimg;

        RelativeLayout interaction_left;

        RelativeLayout interaction_right;

        RelativeLayout interaction_gift;

        ImageView jmhead_left_imv;

        ImageView jmhead_right_imv;
        TextView comment_name;
        TextView comment_product;
        LinearLayout jm_right_redpackage;
        TextView right_redpackage_content;
        LinearLayout jm_left_redpackage;
        TextView left_redpackage_content;
    }
}
