/*
 * Writes a bitmap to a JPEG on a background AsyncTask while a non-cancellable progress dialog is
 * shown, then either shares the file or opens it in another screen. Both entry points first call
 * getEditedBitmap and use its result when it is non-null. Sharing writes to a fixed temp.jpg in
 * the external cache. Opening writes a timestamped file in the pictures directory and then adds it
 * to the gallery. On a failed write both dismiss the progress dialog and this fragment and show
 * save_failed. The onPostExecute steps run on the main thread and call getActivity(), so the
 * fragment must still be attached when the write finishes.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.AsyncTaskUtils;
import com.dorvibex.fakechat.util.BitmapUtils;

import java.io.File;

public class ImageSaveDialog extends DialogFragment{

    /**
     * Not cancellable, so the user cannot close it while the background write runs.
     */
    private ProgressDialog createProgressDialog(String message){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_progressbar);
        dialog.setIndeterminateDrawable(drawable);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Returns null here, so saveAndOpen and saveAndShare fall back to the bitmap passed in. A
     * subclass can override it to supply the edited bitmap.
     */
    public Bitmap getEditedBitmap(){
        return null;
    }

    public void saveAndShare(final Bitmap b){
        Bitmap edited=getEditedBitmap();
        final Bitmap bitmap=edited==null?b:edited;
        File dirImage=new File(getActivity().getExternalCacheDir(),"Pictures");
        if(!dirImage.exists())dirImage.mkdirs();
        // Every share reuses this one file name, so each share replaces the file the previous
        // share wrote.
        final File file=new File(dirImage,"temp.jpg");
        final ProgressDialog progressDialog = createProgressDialog(getString(R.string.saving_image));
        // doInBackground runs off the main thread; onPreExecute and onPostExecute run on the main
        // thread, which is why the dialogs and toasts are handled there.
        AsyncTaskUtils.executeParallel(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // onPostExecute casts this result to Boolean.
                return BitmapUtils.saveBitmapToFile(bitmap,file.getPath());
            }



            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (!(Boolean) o) {
                    progressDialog.dismiss();
                    dismiss();
                    Toast.makeText(getActivity(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext(), "com.ps.image.zb.app.provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser is started before the progress dialog and this fragment are
                // dismissed.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                progressDialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * With edit true, the current activity is finished and PicEditActivity opens. With false,
     * PicPreviewActivity opens on top and the current activity stays. Both receive the saved path
     * under "intent_img_path".
     */
    public void saveAndOpen(final Bitmap b, final boolean edit){
        Bitmap bitmap=getEditedBitmap();
        if(bitmap==null) bitmap=b;
        String fileName = BitmapUtils.createTimestampedName("jpg");
        final File imageFile = new File(BitmapUtils.getPicturesDirectory(), fileName);
        final ProgressDialog progressDialog = createProgressDialog(getString(R.string.saving_image));
        // bitmap is reassigned above, so it is not effectively final; this final copy lets the
        // anonymous AsyncTask read it.
        final Bitmap temp=bitmap;
        AsyncTaskUtils.executeParallel(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    return BitmapUtils.saveBitmapToFile(temp,imageFile.getPath());
                } catch (Exception e) {
                    // A failed write is logged, and onPostExecute reports it as not saved.
                    Log.e("saveBitmap",e.toString());
                }
                // Reached only when the save threw; returning false makes onPostExecute show
                // save_failed.
                return false;
            }



            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (!(Boolean) o) {
                    progressDialog.dismiss();
                    dismiss();
                    Toast.makeText(getActivity(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs only after a successful write, before the success toast and navigation.
                BitmapUtils.addImageToGallery(getActivity(), imageFile);
                progressDialog.dismiss();
                dismiss();
                Toast.makeText(getActivity(),getString(R.string.saved_in,imageFile.getPath()),Toast.LENGTH_SHORT).show();
                if(edit){
                    // finish() only schedules the activity's end, so startActivity on the next
                    // lines still runs from it.
                    getActivity().finish();
                    Intent intent=new Intent(getActivity(),PicEditActivity.class);
                    intent.putExtra("intent_img_path",imageFile.getPath());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),PicPreviewActivity.class);
                    intent.putExtra("intent_img_path",imageFile.getPath());
                    startActivity(intent);
                }


            }
        });
    }


}
