/*
 * Lets a logged-in user ask for a mobile top up paid from a wallet balance that the client works
 * out from four Parse classes: package amounts and two referral classes add to it, and earlier
 * Rs10_Recharge rows subtract from it. onResume calls refreshUserAmount, which sums the balance
 * into the static user_amount and swaps the status layout for the top up form once the sum reaches
 * TOPUP_MIN_AMOUNT. The send button checks the form, then runs the same four queries into a local
 * sum, each query started from the previous one's callback. It saves a new Rs10_Recharge row only
 * if that sum covers both the minimum and the amount asked for, so each saved request lowers every
 * later balance.
 */
package com.velvitia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

/**
 * Needs no arguments; its state comes from the views inflated in onCreateView and from the current
 * Parse user.
 */
public class TopUpFragment extends ListFragment {
  public static final String TAG = TopUpFragment.class.getSimpleName();

  // for user regitration
  protected EditText mName;
  protected EditText mMobile;
  protected EditText mAmount;
  protected EditText mOperator;

  /**
   * Static, so every instance shares it; refreshUserAmount sets it back to 0 before it sums again.
   */
  protected static int user_amount = 0; // user wallet amount
  /**
   * Used twice: refreshUserAmount compares against it to show the form, and the send handler
   * compares against it to approve a request.
   */
  protected static int TOPUP_MIN_AMOUNT = 70; // min amount for topup = 70
  public TopUpFragment() {
  }

  // UI elements
  protected Button signupLinkButton;
  protected Button rateUsLinkButton;
  protected RelativeLayout topup_layout;
  protected RelativeLayout topup_signup;
  protected RelativeLayout topup_insufficient_amount_layout;
  /**
   * Holds the latest result dialog so that its OK listener can dismiss it.
   */
  AlertDialog alertDialog;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment hands the view back to its host instead of adding
    // it to the container itself.
    View rootView = inflater.inflate(R.layout.fragment_topup, container, false);

    topup_layout = UI.findViewById(rootView, R.id.topup_layout);
    topup_signup = UI.findViewById(rootView, R.id.topup_signup);

    // SignUp Button
    signupLinkButton = UI.findViewById(rootView, R.id.signupLinkButton);
    rateUsLinkButton = UI.findViewById(rootView, R.id.rateUsButton);
    signupLinkButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Start the SignUpActivity
        Intent intent = new Intent(getActivity(), SignUpActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current task, so Back from sign up does not come back
        // to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
      }
    });

    rateUsLinkButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Start the RateUs
        String url = "https://play.google.com/store/apps/details?id=com.ICSE1230";
        // ACTION_VIEW leaves it to whichever installed app handles the URL to open the page.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

      }
    });

    topup_insufficient_amount_layout = UI.findViewById(rootView, R.id.topup_insufficient_amount_layout);

    // The form and the low-balance layout both start hidden; refreshUserAmount picks which one to
    // show once a user is logged in.
    topup_layout.setVisibility(View.GONE);
    topup_insufficient_amount_layout.setVisibility(View.GONE);
    // Find all the views used for registering the user
    mName = UI.findViewById(rootView, R.id.nameField);
    mMobile = UI.findViewById(rootView, R.id.mobileField);
    mAmount = UI.findViewById(rootView, R.id.amountField);
    mOperator = UI.findViewById(rootView, R.id.operatorField);

    TextView sendButton = UI.findViewById(rootView, R.id.signupButton);
    sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // this send's own sum, apart from the user_amount that a refresh may be adding up meanwhile
        final int[] wallet_amount = {0};
        // Every field is trimmed, so a field holding only spaces counts as empty in the check
        // below.
        final String name = mName.getText().toString().trim();
        final String mobile = mMobile.getText().toString().trim();
        String amount = mAmount.getText().toString().trim();
        final String operator = mOperator.getText().toString().trim();

        // Any empty field stops here with an error dialog, before any query is made.
        if (name.length() == 0 ||
                mobile.length() == 0 ||
                amount.length()==0 || operator.length()==0)

        {
          new AlertDialog.Builder(getActivity())
                  .setTitle(R.string.signup_error_title)
                  .setMessage("Please make sure you enter a Name, Mobile, Amount and Operator")
                  .setPositiveButton("OK", new DialogInterface.OnClickListener()
                  {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  })
                  .show();
        } else {
          // Only the length is checked, from 6 to 13 characters inclusive: a 10 digit number
          // passes and a 5 digit one fails.
          if (mobile.length() < 6 || mobile.length() > 13)
          {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.login_error_title)
                    .setMessage(R.string.invalid_mobile_number)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    })
                    .show();
          }
          else {
            // Parsed only after both checks have passed.
            final int topup_amount = Integer.parseInt(amount);

            // check if atleast 3 apps have been completed
            final AlertDialog  ad = new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage("Please Wait...")
                    .setCancelable(false)
                    .show();

            // The handler relies on a logged-in user, since currentUser is used without a null
            // check.
            final ParseUser currentUser = ParseUser.getCurrentUser();
            final String username = currentUser.getUsername();

            // user_code is matched against my_code in both referral classes, while username is
            // matched in the package and recharge classes.
            final String code = currentUser.getString("user_code");
            // check rs10 apps
            ParseQuery<ParseObject> query_rs10 = ParseQuery.getQuery("Rs10_PakageAmount");
            query_rs10.whereEqualTo("username", username);

            query_rs10.findInBackground(new FindCallback<ParseObject>() {
              @Override
              public void done(List<ParseObject> pakage_list, ParseException e) {

                // check pakage realted coins
                if (pakage_list == null || pakage_list.size() <= 2) {
                  if (getActivity() == null) return; // the screen has gone
                  ad.dismiss();
                  alertDialog = new AlertDialog.Builder(getActivity()).create();
                  alertDialog.setTitle("");
                  alertDialog.setCanceledOnTouchOutside(false);
                  alertDialog.setMessage("Please try atleast 3 apps to use your wallet amount for top up");
                  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                      alertDialog.dismiss();
                    }
                  });
                  alertDialog.show();
                } else {
                  // amount
                  for (int i = 0; i < pakage_list.size(); i++) {
                    // Sums the amount field of every package row, e.g. rows of 30, 30 and 20 give
                    // 80.
                    wallet_amount[0] = wallet_amount[0] + pakage_list.get(i).getInt("amount");
                  }

                  // check rs10 referral amount

                  {
                    ParseQuery<ParseObject> query_rs10_referral = ParseQuery.getQuery("Rs10_ReferralAmount");
                    query_rs10_referral.whereEqualTo("my_code", code);
                    // Started inside the package callback so its amounts add to the same array
                    // after the package sum; a failed query leaves the list null and adds nothing.
                    query_rs10_referral.findInBackground(new FindCallback<ParseObject>() {
                      @Override
                      public void done(List<ParseObject> referral_list, ParseException e) {
                        // check if you get coins
                        if (referral_list != null && referral_list.size() > 0) {
                          for (int i = 0; i < referral_list.size(); i++) {
                            wallet_amount[0] = wallet_amount[0] + referral_list.get(i).getInt("amount");
                          }
                        }

                        // check reference amount
                        {
                          ParseQuery<ParseObject> query_rs10_referrence = ParseQuery.getQuery("Rs10_ReferrenceAmount");
                          query_rs10_referrence.whereEqualTo("my_code", code);
                          // Nested inside the referral callback in the same way; a null list from
                          // a failed query adds nothing.
                          query_rs10_referrence.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> referrence_list, ParseException e) {

                              // check if you get coins
                              if (referrence_list != null && referrence_list.size() > 0) {
                                for (int i = 0; i < referrence_list.size(); i++) {
                                  wallet_amount[0] = wallet_amount[0] + referrence_list.get(i).getInt("amount");
                                }
                              }



                              // check if user has withdrawn amount
                              {
                                // This class also holds the requests this fragment saves, so every
                                // earlier top up under the same username is counted as spent.
                                ParseQuery<ParseObject> query_rs10_withdrawls = ParseQuery.getQuery("Rs10_Recharge");
                                query_rs10_withdrawls.whereEqualTo("username", username);
                                query_rs10_withdrawls.findInBackground(new FindCallback<ParseObject>() {
                                  @Override
                                  public void done(List<ParseObject> withdrawls_list, ParseException e) {
                                    // without the earlier recharges the balance is unknown, and
                                    // nothing is approved
                                    if (e != null) {
                                      if (getActivity() == null) return; // the screen has gone
                                      ad.dismiss();
                                      new AlertDialog.Builder(getActivity()).setMessage("Top up request not sent. Please try again.")
                                              .setPositiveButton("OK", null).show();
                                      return;
                                    }
                                     // decrease amount
                                    if(withdrawls_list != null && withdrawls_list.size()>0)
                                    {
                                      for(int i=0;i<withdrawls_list.size();i++)
                                      {
                                        // Each earlier recharge amount is subtracted, which can
                                        // take the sum below zero.
                                        wallet_amount[0] = wallet_amount[0]-withdrawls_list.get(i).getInt("amount");
                                      }
                                    }

                                    // entire Flow Executed

                                    // user can top up if his wallet amount is at least the minimum
                                    // top up and covers the amount asked for

                                    if(wallet_amount[0] >= TOPUP_MIN_AMOUNT && wallet_amount[0] >= topup_amount)
                                    {
                                      // allow to redeem
                                      // top up request send successfully

                                      final ParseObject rechargeObj = ParseObject.create("Rs10_Recharge");
                                      // Reached only when the sum passes both checks, e.g. 80 + 10
                                      // + 0 − 20 = 70 meets the minimum of 70 and allows a request
                                      // of 50, while a request of 80 gets the low-balance dialog
                                      // instead.
                                      rechargeObj.put("username",currentUser.getUsername());
                                      // Stores the requested amount, which every later balance
                                      // calculation will subtract.
                                      rechargeObj.put("amount",topup_amount);
                                      rechargeObj.put("top_up_mobile",mobile);
                                      rechargeObj.put("name",name);
                                      rechargeObj.put("operator",operator);
                                      rechargeObj.saveInBackground(new SaveCallback()
                                      {
                                        @Override
                                        public void done(com.parse.ParseException e) {
                                          if (getActivity() == null) return; // the screen has gone
                                          if (e == null) {
                                            // Runs refreshUserAmount again so user_amount and the
                                            // layouts take the new row into account.
                                            onResume();
                                            ad.cancel();
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                            alertDialog.setTitle("");
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.setMessage("Thank You. Please Wait 48-72 hrs for Airtime to reflect on your Mobile Number");
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int i) {
                                                alertDialog.dismiss();
                                              }
                                            });
                                            alertDialog.show();


                                          } else {
                                            // On a failed save no row was written, so the balance
                                            // is unchanged and the user can send again.
                                            ad.dismiss();
                                            new AlertDialog.Builder(getActivity()).setMessage("Top up request not sent. Please try again.")
                                                    .setPositiveButton("OK", null).show();
                                          }
                                        }
                                      });
                                    }
                                    else{
                                      // Taken when the sum is below the minimum or below the
                                      // requested amount.
                                      if (getActivity() == null) return; // the screen has gone
                                      ad.dismiss();
                                      alertDialog = new AlertDialog.Builder(getActivity()).create();
                                      alertDialog.setTitle("");
                                      alertDialog.setCanceledOnTouchOutside(false);
                                      alertDialog.setMessage("You Do Not have sufficient Balance for minimum recharge.");
                                      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                          alertDialog.dismiss();
                                        }
                                      });
                                      alertDialog.show();
                                    }

                                    // end of entire flow

                                  }
                                });
                              }

                              // end of user wallet with draw
                            }
                          });
                        }
                        // end of rs10_referrence
                      }
                    });
                  }
                  // end of rs10_referrral_amount
                }
                // end of table rs10 package amount
              }
            });

            // end of rs10 check



          }
        }
      }
    });

    return rootView;
  }
  /**
   * Recomputes the balance each time the fragment resumes, so rows added elsewhere in the meantime
   * are counted.
   */
  @Override
  public void onResume() {
    super.onResume();
    // logic to check whether user is logged in or not
    refreshUserAmount();
  }

  /**
   * Rebuilds user_amount through the same four chained queries as the send handler (packages,
   * referral, reference, minus recharges), each started from the previous callback, and then shows
   * the form if the total is high enough. Unlike sending, it has no three-package rule and treats
   * any failed query as an empty list.
   */
  public void refreshUserAmount()
  {
    final ParseUser currentUser = ParseUser.getCurrentUser();
    // Must be reset before the chain starts, because every callback adds to or subtracts from the
    // current value.
    user_amount = 0;

    // With no logged-in user nothing is queried and the layouts keep what onCreateView set.
    if (currentUser != null)
    {
      // show layout to show status
      topup_signup.setVisibility(View.GONE);
      // The low-balance layout is shown as the default until the final callback knows the total.
      topup_insufficient_amount_layout.setVisibility(View.VISIBLE);

      final String username = currentUser.getUsername();
      final String code = currentUser.getString("user_code");
      // check rs10 apps
      ParseQuery<ParseObject> query_rs10 = ParseQuery.getQuery("Rs10_PakageAmount");
      query_rs10.whereEqualTo("username", username);

      query_rs10.findInBackground(new FindCallback<ParseObject>() {
        @Override
        public void done(List<ParseObject> pakage_list, ParseException e) {

          // check pakage realted coins

          // amount
          if (pakage_list != null && pakage_list.size() > 0) {
            for (int i = 0; i < pakage_list.size(); i++) {
              user_amount = user_amount + pakage_list.get(i).getInt("amount");
            }
          }

          // check rs10 referral amount

          {
            ParseQuery<ParseObject> query_rs10_referral = ParseQuery.getQuery("Rs10_ReferralAmount");
            query_rs10_referral.whereEqualTo("my_code", code);
            query_rs10_referral.findInBackground(new FindCallback<ParseObject>() {
              @Override
              public void done(List<ParseObject> referral_list, ParseException e) {
                // check if you get coins
                if (referral_list != null && referral_list.size() > 0) {
                  for (int i = 0; i < referral_list.size(); i++) {
                    user_amount = user_amount + referral_list.get(i).getInt("amount");
                  }
                }

                // check reference amount
                {
                  ParseQuery<ParseObject> query_rs10_referrence = ParseQuery.getQuery("Rs10_ReferrenceAmount");
                  query_rs10_referrence.whereEqualTo("my_code", code);
                  query_rs10_referrence.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> referrence_list, ParseException e) {

                      // check if you get coins
                      if (referrence_list != null && referrence_list.size() > 0) {
                        for (int i = 0; i < referrence_list.size(); i++) {
                          user_amount = user_amount + referrence_list.get(i).getInt("amount");
                        }
                      }




                      // check if user has withdrawn amount
                      {
                        ParseQuery<ParseObject> query_rs10_withdrawls = ParseQuery.getQuery("Rs10_Recharge");
                        query_rs10_withdrawls.whereEqualTo("username", username);
                        query_rs10_withdrawls.findInBackground(new FindCallback<ParseObject>() {
                          @Override
                          public void done(List<ParseObject> withdrawls_list, ParseException e) {
                            // decrease amount
                            if(withdrawls_list != null && withdrawls_list.size()>0)
                            {
                              for(int i=0;i<withdrawls_list.size();i++)
                              {
                                user_amount = user_amount-withdrawls_list.get(i).getInt("amount");
                              }
                            }

                            // entire Flow Executed
                            if(user_amount >= TOPUP_MIN_AMOUNT) {
                              topup_insufficient_amount_layout.setVisibility(View.GONE);
                              topup_layout.setVisibility(View.VISIBLE);
                            }

                            // end of entire flow

                          }
                        });
                      }

                      // end of user wallet with draw


                      // end of total amount check status


                    }
                  });
                }
                // end of rs10_referrence
              }

            });

          }
          // end of rs10_referrral_amount


          // end of table rs10 package amount

        }
      });

    }
  }

}
