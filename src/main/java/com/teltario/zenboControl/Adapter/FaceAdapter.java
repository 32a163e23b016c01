/*
 * Shows selectable robot faces in a RecyclerView and reports the chosen one. Four static arrays
 * are parallel by index (big preview drawable, small thumbnail, RobotFace value, display name), so
 * index n means the same face in each. Rows bind text from mData with the small thumbnail. Tapping
 * a row moves selected_position, rebinds the old and new rows, posts a BigFaceChangeEvent carrying
 * the index on the default EventBus, and sets the fragment's preview image. The public flag
 * isConfirmPushed picks the blue or the plain border for the selected row and is cleared on each
 * tap.
 */
package com.teltario.zenboControl.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.robotframework.API.RobotFace;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.BigFaceChangeEvent;
import com.teltario.zenboControl.Server.RobotManipulationFragment;

import org.greenrobot.eventbus.EventBus;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.ViewHolder> {

    /**
     * Supplies the row labels and the item count; its length must not exceed the 24 entries of
     * smallFacePicIds, which binding indexes by position.
     */
    private String[] mData;

    public RobotManipulationFragment robotManipulationFragment;
    /**
     * Index-aligned with smallFacePicIds, faceIds and faceNames; all four arrays hold 24 entries.
     */
    public static final int[] facePicIds = {
            R.drawable.asus_zenbomopad_face_big_active,
            R.drawable.asus_zenbomopad_face_big_aware_l,
            R.drawable.asus_zenbomopad_face_big_aware_r,
            R.drawable.asus_zenbomopad_face_big_confident,
            R.drawable.asus_zenbomopad_face_big_default,
            R.drawable.asus_zenbomopad_face_big_default_still,
            R.drawable.asus_zenbomopad_face_big_doubting,
            R.drawable.asus_zenbomopad_face_big_expecting,
            R.drawable.asus_zenbomopad_face_big_happy,
            R.drawable.asus_zenbomopad_face_big_helpless,
            R.drawable.asus_zenbomopad_face_big_impatient,
            R.drawable.asus_zenbomopad_face_big_innocent,
            R.drawable.asus_zenbomopad_face_big_lazy,
            R.drawable.asus_zenbomopad_face_big_pleased,
            R.drawable.asus_zenbomopad_face_big_pretending,
            R.drawable.asus_zenbomopad_face_big_proud,
            R.drawable.asus_zenbomopad_face_big_questioning,
            R.drawable.asus_zenbomopad_face_big_serious,
            R.drawable.asus_zenbomopad_face_big_shocked,
            R.drawable.asus_zenbomopad_face_big_shy,
            R.drawable.asus_zenbomopad_face_big_singing,
            R.drawable.asus_zenbomopad_face_big_tired_1,
            R.drawable.asus_zenbomopad_face_big_tired_2,
            R.drawable.asus_zenbomopad_face_big_worried
    };
    public static final int[] smallFacePicIds = {
            R.drawable.asus_zenbomopad_face_small_active,
            R.drawable.asus_zenbomopad_face_small_aware_l,
            R.drawable.asus_zenbomopad_face_small_aware_r,
            R.drawable.asus_zenbomopad_face_small_confident,
            R.drawable.asus_zenbomopad_face_small_default,
            R.drawable.asus_zenbomopad_face_small_default_still,
            R.drawable.asus_zenbomopad_face_small_doubting,
            R.drawable.asus_zenbomopad_face_small_expecting,
            R.drawable.asus_zenbomopad_face_small_happy,
            R.drawable.asus_zenbomopad_face_small_helpless,
            R.drawable.asus_zenbomopad_face_small_impatient,
            R.drawable.asus_zenbomopad_face_small_innocent,
            R.drawable.asus_zenbomopad_face_small_lazy,
            R.drawable.asus_zenbomopad_face_small_pleased,
            R.drawable.asus_zenbomopad_face_small_pretending,
            R.drawable.asus_zenbomopad_face_small_proud,
            R.drawable.asus_zenbomopad_face_small_questioning,
            R.drawable.asus_zenbomopad_face_small_serious,
            R.drawable.asus_zenbomopad_face_small_shocked,
            R.drawable.asus_zenbomopad_face_small_shy,
            R.drawable.asus_zenbomopad_face_small_singing,
            R.drawable.asus_zenbomopad_face_small_tired_1,
            R.drawable.asus_zenbomopad_face_small_tired_2,
            R.drawable.asus_zenbomopad_face_small_worried
    };

    /**
     * Indices 21 and 22 both map to TIRED, so the two tired pictures send the same RobotFace
     * value.
     */
    public static final RobotFace[] faceIds = {
            RobotFace.ACTIVE,
            RobotFace.AWARE_LEFT,
            RobotFace.AWARE_RIGHT,
            RobotFace.CONFIDENT,
            RobotFace.DEFAULT,
            RobotFace.DEFAULT_STILL,
            RobotFace.DOUBTING,
            RobotFace.EXPECTING,
            RobotFace.HAPPY,
            RobotFace.HELPLESS,
            RobotFace.IMPATIENT,
            RobotFace.INNOCENT,
            RobotFace.LAZY,
            RobotFace.PLEASED,
            RobotFace.PRETENDING,
            RobotFace.PROUD,
            RobotFace.QUESTIONING,
            RobotFace.SERIOUS,
            RobotFace.SHOCKED,
            RobotFace.SHY,
            RobotFace.SINGING,
            RobotFace.TIRED,
            RobotFace.TIRED,
            RobotFace.WORRIED
    };

    public static final String[] faceNames = {
            "Active",
            "Aware left",
            "Aware right",
            "Confident",
            "Default",
            "Default still",
            "Dounting",
            "Expecting",
            "Happy",
            "Helpless",
            "Impatient",
            "Innocent",
            "Lazy",
            "Pleased",
            "Pretending",
            "Proud",
            "Questioning",
            "Serious",
            "Shocked",
            "Shy",
            "Singing",
            "Tired-1",
            "Tired-2",
            "Worried"
    };

    public FaceAdapter faceAdapter;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    public int selected_position = 0;
    public boolean isConfirmPushed = false;

    // data is passed into the constructor
    public FaceAdapter(String[] data, RobotManipulationFragment robotManipulationFragment) {
        this.mData = data;
        faceAdapter = this;
        this.robotManipulationFragment = robotManipulationFragment;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.face_view, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: with selected_position 3, row 3 gets border, or border_blue when
        // isConfirmPushed is true, and every other row is set transparent, which also clears a
        // highlight left on a recycled view.
        holder.itemView.setBackgroundResource(selected_position == position ? (isConfirmPushed ? R.drawable.border_blue : R.drawable.border) : android.R.color.transparent);
        holder.img.setImageResource(smallFacePicIds[position]);
        holder.txt.setText(mData[position]);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;
        public ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt = (TextView)itemView.findViewById(R.id.txt);
            img = (ImageView)itemView.findViewById(R.id.img);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or a layout change is
            // pending; returning here avoids indexing the arrays with -1.
            if(getAdapterPosition()==RecyclerView.NO_POSITION) return;
            // Example: row 3 is selected and row 7 is tapped: tmp_position is 3, selected_position
            // becomes 7, and rebinding rows 3 and 7 moves the highlight.
            int tmp_position = selected_position;
            selected_position = getAdapterPosition();
            notifyItemChanged(tmp_position);
            notifyItemChanged(selected_position);

            // Subscribers receive the index, not a RobotFace; faceIds maps it to the face value.
            EventBus.getDefault().post(new BigFaceChangeEvent(selected_position));
            // The fragment's imgDemoFace must already exist whenever a row can be tapped.
            robotManipulationFragment.imgDemoFace.setBackgroundResource(facePicIds[selected_position]);
            // The rebinds requested above run on a later layout pass, so they already see false
            // and draw the plain border.
            isConfirmPushed = false;
        }
    }


}
