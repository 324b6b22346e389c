/*
 * Runs the text-sticker mode of PicEditActivity. Typed text is trimmed and passed to the
 * activity's TextStickerView, and the font and colour pickers change its style. showTextEditor
 * switches the activity to mode 5 and shows the overlay. returnToMainEditor switches back to mode
 * 0, restores the zoomable main image and hides the overlay. Leaving with text asks whether to
 * save. Saving draws the sticker onto a copy of the activity's bitmap through the inverse of the
 * image view's matrix, so screen positions land on bitmap pixels, and hands the copy to
 * activity.replaceBitmap.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字编辑页
 */
public class TextEditFragment extends Fragment implements TextWatcher,View.OnClickListener{
	/**
	 * The fully qualified class name, which is unique to this class.
	 */
	public static final String FRAGMENT_TAG = TextEditFragment.class.getName();

	private View rootView;
	private PicEditActivity activity;
	private View backButton;
	
	private TextStickerView stickerView;//文字蒙层

	private EditText inputText;
	private ImageView fontButton;
    /**
     * Parallel to typefaces: the entry at index i in the font dialog selects typefaces.get(i).
     */
    public List<String> fontNames;
    private ImageView colorButton;
	/**
	 * Starting colour for the picker; applyTextColor updates it after each pick.
	 */
	private int color=Color.WHITE;
    private InputMethodManager inputMethodManager;
    private int selectedFontIndex;
    private List<Typeface> typefaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	public static TextEditFragment newInstance(PicEditActivity activity) {
        TextEditFragment fragment = new TextEditFragment();
        fragment.activity = activity;
        // Read at creation, so activity.textStickerPanel must already be set when newInstance is
        // called.
        fragment.stickerView = activity.textStickerPanel;
        return fragment;
    }


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with a null parent means the XML root's layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_edit_image_add_text, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        inputText=rootView.findViewById(R.id.text_input);
        fontButton= rootView.findViewById(R.id.text_font);
        colorButton= rootView.findViewById(R.id.text_color);
        fontNames=new ArrayList<>();
        typefaces=new ArrayList<>();
        // Index 0 is always the system default face, shown as font_default.
        typefaces.add(Typeface.DEFAULT);
        fontNames.add(getString(R.string.font_default));
        fontNames.add("方正卡通简体");
        fontNames.add("方正胖头鱼");
        try {
            // Worked example with assets a, b and c: typefaces becomes [DEFAULT, a, b, c] and
            // fontNames becomes [default, the first fixed name, the second fixed name, "c"]. The
            // order follows what AssetManager.list returns.
            String[] listFiles = activity.getAssets().list("fonts");
            for (String str:listFiles) {
                // A file-based name is added only once typefaces already holds more than two
                // faces. So the first two asset fonts get no name from their file, and the two
                // fixed names above stand for them.
                if(typefaces.size()>2){
                    fontNames.add(BitmapUtils.stripExtension(str));
                }
                Typeface typeface=Typeface.createFromAsset(activity.getAssets(),"fonts/"+str);
                typefaces.add(typeface);
            }
        } catch (IOException e) {
            // An IOException ends the loop, and the fonts added before it stay usable.
            Log.e("=======", "读取字体失败");
        }

        return rootView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are wired here because the views exist only after onCreateView.
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new BackClickListener());
        colorButton.setOnClickListener(this);
        inputText.addTextChangedListener(this);
        // Links the overlay to the input field before any text is typed.
        stickerView.setEditText(inputText);
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog();
                
            }
        });
        
    }


    public boolean isKeyboardActive() {
        // With no argument, isActive() reports whether any view is active in the input method, not
        // whether the keyboard is visible.
        return inputMethodManager.isActive();
    }

    public void hideKeyboard(){
        // A window token is needed to hide the keyboard, so nothing is hidden when no view has
        // focus.
        if(getActivity()!=null&&getActivity().getCurrentFocus()!=null){
            if (isKeyboardActive()) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the sticker gets trimmed text. onBackClick and saveTextAndReturn test the untrimmed
        // field, so input of only spaces still counts as non-empty there.
        String word=s.toString().trim();
        stickerView.setText(word);
    }
    
    @Override
    public void onClick(View v) {
        hideKeyboard();
        ColorPickerDialogBuilder
                .with(getContext())
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        applyTextColor(selectedColor);
                    }
                })
                .build()
                .show();
    }

    private void applyTextColor(int selectedColor) {

        color=selectedColor;
        // The cast requires colorButton's background to be a GradientDrawable, such as a shape
        // drawable.
        GradientDrawable gradientDrawable = (GradientDrawable) colorButton.getBackground();
        gradientDrawable.setColor(color);
        colorButton.setBackground(gradientDrawable);
        stickerView.setTextColor(color);

    }

    /**
     * 点击返回监听器
     */
	private final class BackClickListener implements View.OnClickListener{
		@Override
        public void onClick(View v) {
            onBackClick();
		}
	}

    public void onBackClick() {
        // Empty input leaves at once; any text first asks whether to save or exit.
        if(inputText.getText().toString().isEmpty()){
            returnToMainEditor();
        }else{
            showSaveOptionsDialog();
        }
    }

    /**
     * 返回主编辑页
     */
    public void returnToMainEditor(){
        hideKeyboard();
        // Mode 0 and gallery page 0 together mean the main editor, just as 5 and 5 mean text mode
        // in showTextEditor; the two values are changed in pairs.
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setVisibility(ImageView.VISIBLE);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        // Reverses the showNext in showTextEditor, so the two methods are meant to alternate.
        activity.bannerFlipper.showPrevious();
        stickerView.setVisibility(View.GONE);

        activity.titleView.setText(getString(R.string.edit));
    }

    /**
     * 显示文字编辑页
     */
	public void showTextEditor() {
        activity.editMode = 5;
        activity.bottomGallery.setCurrentItem(5);
        // Shows the activity's current bitmap before the overlay appears over it.
        activity.mainImage.setImageBitmap(activity.bitmap);
        activity.bannerFlipper.showNext();
        stickerView.setVisibility(View.VISIBLE);
        inputText.clearFocus();
    }
    
    /**
     * 显示字体选择对话框
     */
    private void showFontDialog() {

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.font));
        // The index which maps straight into typefaces, because the two lists are filled in step.
        builder.setItems(fontNames.toArray(new CharSequence[fontNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedFontIndex = which;
                Typeface tf = typefaces.get(which);
                stickerView.setTypeFace(tf);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

	private void showSaveOptionsDialog(){
		CustomAlertDialog dialog = new CustomAlertDialog(activity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(android.R.string.dialog_alert_title);
		dialog.setMessage(getString(R.string.dialog_save_options));
		// Saving draws the text into the bitmap before returning; exiting returns without drawing.
		dialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveTextAndReturn();
			}
		});
		dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnToMainEditor();
			}
		});
		dialog.show();
	}

	/**
	 * 保存贴图到底图
	 */
    public void saveTextAndReturn() {
    	if(inputText.getText().toString().isEmpty()){
    		returnToMainEditor();
    		return;
    	}
    	Matrix touchMatrix=activity.mainImage.getImageViewMatrix();
        // Bitmap.createBitmap(src) can return an immutable bitmap, and a Canvas needs a mutable
        // one, so copy(..., true) is required. RGB_565 drops the alpha channel.
        Bitmap bitmap= Bitmap.createBitmap(activity.bitmap).copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(bitmap);
        // The image view's matrix maps bitmap pixels to the screen, and its inverse maps screen
        // points back. For example, at scale 0.5 with offset (100,200) the inverse has scale 2 and
        // offset (-200,-400), so screen point (300,400) becomes bitmap point (400,400).
        float[] data = new float[9];
        touchMatrix.getValues(data);//底图变换的起效
        Matrix3 cropMatrix = new Matrix3(data).inverseMatrix();//底图变换剪切后的效果
    	Matrix matrix=new Matrix();
        matrix.setValues(cropMatrix.getValues());
        drawStickerOnCanvas(canvas,matrix);
        // Reset and clear only after drawing, so the overlay starts empty next time.
        stickerView.resetView();
        stickerView.clearTextContent();
        // The activity receives the composed bitmap before the editor switches back to main mode.
        activity.replaceBitmap(bitmap);
        returnToMainEditor();
    }

    /**
     * 将文字绘制到画布
     */
    private void drawStickerOnCanvas(Canvas canvas,Matrix matrix) {
        //绘制贴图
        float[] f = new float[9];
        matrix.getValues(f);
        // Only the translation and scale entries are applied, and the translation is truncated to
        // whole pixels, so -200.7 becomes -200.
        int dx = (int) f[Matrix.MTRANS_X];
        int dy = (int) f[Matrix.MTRANS_Y];
        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scaleX, scaleY);
        // drawText applies the sticker's own position, scale and rotation in screen coordinates,
        // and the canvas transform then maps the result onto the bitmap.
        stickerView.drawText(canvas, stickerView.layoutX, stickerView.layoutY, stickerView.scale, stickerView.rotateAngle);
        canvas.restore();

    }

}
