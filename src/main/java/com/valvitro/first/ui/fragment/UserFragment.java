/*
 * Shows the user screen with three setting rows (target, person, system), the user's name and a
 * stored avatar, and opens the matching settings activity when a row is tapped. Each row has a
 * busy state read from the setting-progress flags in Devices. While a flag is set, the row is not
 * clickable, its progress bar shows and its icon hides. onCreateView builds the views and applies
 * that state once; setVisible later switches a single row. When a settings activity returns OK,
 * onActivityResult sets progress flags and calls PulsePro. The host activity must be a
 * BaseActivity, because the text views get their typeface from it.
 */
package com.valvitro.first.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.WorkWhithBitmap;
import com.valvitro.first.ui.activity.BaseActivity;
import com.valvitro.first.ui.activity.user.PersonActivity;
import com.valvitro.first.ui.activity.user.SystemActivity;
import com.valvitro.first.ui.activity.user.TargetActivity;

public class UserFragment extends Fragment implements View.OnClickListener
{
  private View fragment;

  private RelativeLayout rlTarget;
  private RelativeLayout rlPerson;
  private RelativeLayout rlSystem;

  private ProgressBar pbTarget;
  private ProgressBar pbPerson;
  private ProgressBar pbSystem;

  private ImageView ivPTarget;
  private ImageView ivPPerson;
  private ImageView ivPSystem;

  private TextView tvUserName;

  private ImageView ivUser;

  /**
   * Set only after onCreateView has looked up every view. Until then setVisible does nothing, so
   * calls that arrive before the layout exists cannot touch null fields.
   */
  private boolean isLoadedRes = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflated with attachToRoot false because the framework adds the returned view to the
    // container itself.
    fragment = inflater.inflate(R.layout.fragment_user, container, false);
    // init must run before addListener, because it fills the row fields that addListener registers
    // on; init also applies the initial busy state.
    init();
    addListener();

    isLoadedRes = true;

    return fragment;
  }

  private void init()
  {
    rlTarget = (RelativeLayout) fragment.findViewById(R.id.rlTarget);
    rlPerson = (RelativeLayout) fragment.findViewById(R.id.rlPerson);
    rlSystem = (RelativeLayout) fragment.findViewById(R.id.rlSystem);

    // set typeface
    findViewAndSetTypeder(R.id.tvTarget);
    findViewAndSetTypeder(R.id.tvPerson);
    findViewAndSetTypeder(R.id.tvSystem);

    pbTarget = (ProgressBar) fragment.findViewById(R.id.pbTarget);
    pbPerson = (ProgressBar) fragment.findViewById(R.id.pbPerson);
    pbSystem = (ProgressBar) fragment.findViewById(R.id.pbSystem);

    ivPTarget = (ImageView) fragment.findViewById(R.id.ivPTarget);
    ivPPerson = (ImageView) fragment.findViewById(R.id.ivPPerson);
    ivPSystem = (ImageView) fragment.findViewById(R.id.ivPSystem);

    // The user-name view also gets the typeface, and its reference is kept so the name can be
    // rewritten after the person settings change.
    tvUserName = findViewAndSetTypeder(R.id.tvUserName);
    ivUser = (ImageView) fragment.findViewById(R.id.ivUser);

    setDefaultData();
  }

  // 30 = target, 31 = person, 32 = system settings
  private void setDefaultData()
  {
    // Each row follows one progress flag: a busy row is not clickable, shows its spinner and hides
    // its icon, and an idle row is the reverse. setVisible repeats the same mapping for one row.
    rlTarget.setClickable(!Devices.getDevice().getSettingProgress(
            PulsePro.SET_TARGET));
    rlPerson.setClickable(!Devices.getDevice().getSettingProgress(
            PulsePro.SET_PERSON));
    rlSystem.setClickable(!Devices.getDevice().getSettingProgress(
            PulsePro.SET_SYSTEM));

    pbTarget.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_TARGET) ? View.VISIBLE : View.INVISIBLE);
    pbPerson.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_PERSON) ? View.VISIBLE : View.INVISIBLE);
    pbSystem.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_SYSTEM) ? View.VISIBLE : View.INVISIBLE);

    ivPTarget.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_TARGET) ? View.INVISIBLE : View.VISIBLE);
    ivPPerson.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_PERSON) ? View.INVISIBLE : View.VISIBLE);
    ivPSystem.setVisibility(Devices.getDevice().getSettingProgress(
            PulsePro.SET_SYSTEM) ? View.INVISIBLE : View.VISIBLE);

    // Falls back to the generic user string when the device has no person yet.
    tvUserName.setText(Devices.getDevice().getPerson() != null
            ? Devices.getDevice().getPerson().getUserName() : getResources()
            .getString(R.string.user));

    // The image is replaced only when an avatar is stored; otherwise the layout's default image
    // stays.
    if(PulseProPreference.getInstance(getActivity()).getAvatar() != null)
    {
      ivUser.setImageBitmap(WorkWhithBitmap.convert(PulseProPreference.getInstance(getActivity()).getAvatar()));
    }
  }

  private void addListener()
  {
    rlTarget.setOnClickListener(this);
    rlPerson.setOnClickListener(this);
    rlSystem.setOnClickListener(this);
  }

  /**
   * Looks up a text view and passes it to the host activity to set its typeface. The cast throws
   * if the fragment is hosted by an activity that is not a BaseActivity.
   */
  private TextView findViewAndSetTypeder(int id)
  {
    TextView textView;

    textView = (TextView) fragment.findViewById(id);
    ((BaseActivity) getActivity()).setTypeface(textView);
    return textView;
  }

  @Override
  public void onClick(View view)
  {
    // intent stays null for any view id other than the three rows, and then nothing is started.
    Intent intent = null;

    switch(view.getId())
    {
      case R.id.rlTarget:
        intent = new Intent(getActivity(), TargetActivity.class);
        break;

      case R.id.rlPerson:
        intent = new Intent(getActivity(), PersonActivity.class);
        break;

      case R.id.rlSystem:
        intent = new Intent(getActivity(), SystemActivity.class);
        break;
    }

    if(intent != null)
    {
      // Started for a result so that onActivityResult sees the outcome. The request code is 1 for
      // all three rows; results are told apart by the SETTINGS_RES extra instead.
      startActivityForResult(intent, 1);
    }
  }

  /**
   * Switches one row between busy (isVisible true: spinner shown, icon hidden, row not clickable)
   * and idle. Ids other than the three setting constants are ignored. For the person row it also
   * rewrites the name and reloads the avatar.
   */
  public void setVisible(
          int idProgress,
          boolean isVisible)
  {
    if(isLoadedRes)
    {
      switch(idProgress)
      {
        case PulsePro.SET_TARGET:
          rlTarget.setClickable(!isVisible);
          pbTarget.setVisibility(isVisible
                  ? View.VISIBLE : View.INVISIBLE);
          ivPTarget.setVisibility(isVisible
                  ? View.INVISIBLE : View.VISIBLE);
          break;

        case PulsePro.SET_PERSON:
          rlPerson.setClickable(!isVisible);
          pbPerson.setVisibility(isVisible
                  ? View.VISIBLE : View.INVISIBLE);
          ivPPerson.setVisibility(isVisible
                  ? View.INVISIBLE : View.VISIBLE);

          // Read again here because the settings screen may have changed the person.
          tvUserName.setText(Devices.getDevice().getPerson() != null
                  ? Devices.getDevice().getPerson().getUserName() : getResources()
                  .getString(R.string.user));

          // show the stored avatar from the background; the activity is taken now, while the
          // fragment is attached
          final Activity activity = getActivity();
          // The worker thread does no work of its own. It hops back to the UI thread, checks the
          // avatar again, and posts the bitmap update to ivUser's queue, so the image is set on
          // the UI thread after the current pass.
          Thread avatarThread = new Thread(new Runnable()
          {
            @Override
            public void run()
            {
              // The thread is only started when an avatar is stored (PersonActivity stores it
              // before it returns), so there is nothing to wait for.
              activity.runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {

                  if(PulseProPreference.getInstance(activity).getAvatar() != null)
                  {
                    ivUser.post(new Runnable()
                    {
                      @Override
                      public void run()
                      {
                        ivUser.setImageBitmap(WorkWhithBitmap.convert(PulseProPreference.getInstance(activity).getAvatar()));
                      }
                    });
                  }
                }
              });
            }
          });
          // The avatar is checked on the calling thread before starting; with no stored avatar the
          // thread never starts and the current image stays.
          if(PulseProPreference.getInstance(activity).getAvatar() != null)
          {
            avatarThread.start();
          }

          break;

        case PulsePro.SET_SYSTEM:
          rlSystem.setClickable(!isVisible);
          pbSystem.setVisibility(isVisible
                  ? View.VISIBLE : View.INVISIBLE);
          ivPSystem.setVisibility(isVisible
                  ? View.INVISIBLE : View.VISIBLE);
          break;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // A result without data is ignored, whatever its result code.
    if(data != null)
    {
      Log.i("TEST_RESILT_ACTIVITY", "result()");

      // Only RESULT_OK is acted on; other codes fall through. requestCode is not checked.
      switch(resultCode)
      {
        case Activity.RESULT_OK:
          // The returning activity names the setting it saved in the SETTINGS_RES extra. A missing
          // extra reads as 0, and any value other than the three setting ids does nothing.
          switch(data.getIntExtra(PulsePro.SETTINGS_RES, 0))
          {
            case PulsePro.SET_TARGET:
              Log.i("TEST_TARGET", "RESULT");
              // Marks the target flag busy in Devices before PulsePro applies the target. The
              // fragment's views are not touched here; they reflect the flag when setVisible or
              // setDefaultData next runs.
              Devices.getDevice().setSettingProgress(
                      PulsePro.SET_TARGET, true);
              PulsePro.getPulsePro().setTarget();
              break;

            case PulsePro.SET_PERSON:
              Log.i("TEST_PERSON", "RESULT");
              // A person result also marks the target flag busy, so both rows read as busy from
              // Devices afterwards.
              Devices.getDevice().setSettingProgress(
                      PulsePro.SET_PERSON, true);
              PulsePro.getPulsePro().setPerson();
              Devices.getDevice().setSettingProgress(PulsePro.SET_TARGET,
                      true);
              break;

            case PulsePro.SET_SYSTEM:
              // System results are only logged; no flag is set.
              Log.i("TEST_SYSTEM", "RESULT");
              break;
          }
          break;
      }
    }
  }
}
