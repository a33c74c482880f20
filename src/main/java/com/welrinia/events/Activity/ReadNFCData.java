/*
 * Reads a contact card from an NFC tag and posts its fields to the contacts API. While the
 * activity is resumed, foreground dispatch sends discovered tags back to this same instance
 * through onNewIntent, and readFromTag decides which tags to read. NdefReaderTask decodes a record
 * of the tag's cached NDEF message off the main thread and passes the text to parseResult on the
 * UI thread. parseResult parses the text as a vCard, builds a JSON body and sends it when a
 * network is available. A successful response closes the activity.
 */
package com.welrinia.events.Activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Telephone;
import ezvcard.property.Url;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class ReadNFCData extends BaseActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    private NfcAdapter mNfcAdapter;
    private Tag mDetectedTag;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mReadTagFilters;
    private Context mContext;
    /**
     * MIME type that an ACTION_NDEF_DISCOVERED intent must report through getType() before its tag
     * is read; any other type is only logged.
     */
    private String STR_MIME_TEXT_PLAIN = "text/vcard";
    /**
     * Written and read only inside parseResult, just before the contact is sent.
     */
    private boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_read_data);

        mContext = this;

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mDetectedTag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // Relaunches this same activity with SINGLE_TOP, so a tag seen while it is in front
        // reaches onNewIntent of the running instance instead of starting a new one. The intent is
        // mutable because the NFC system adds the tag extras to it when it fires.
        mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        mReadTagFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)};
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readFromTag(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultAdapter returns null on a device without NFC, so dispatch is set up only when
        // an adapter exists.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mReadTagFilters, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Starts at most one NdefReaderTask per intent. An NDEF intent is read only when its MIME type
     * matches STR_MIME_TEXT_PLAIN. Tech and tag intents are read only when the tag's tech list
     * contains the Ndef class name. Any other action, or a null one, is ignored.
     */
    public void readFromTag(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = intent.getType();

            if (STR_MIME_TEXT_PLAIN.equals(type)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tag);
            } else {
                Utility.logMe("Wrong mime type");
            }


        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            // In case we would still use the Tech Discovered Intent
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            // Tech list entries are fully qualified class names, so this compares against
            // "android.nfc.tech.Ndef".
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        }

    }

    /**
     * The vCard needs both a formatted name (FN) and an organization (ORG). Without either, its
     * getter returns null and the call on it throws. The catch then shows "Invalid tag type", as
     * it does for every other exception here, JSON ones included.
     */
    public void parseResult(String nfcResult) {
        try {
            // The two halves join to "BEGIN". Only text starting with "IN" gets the prefix, so
            // "IN:VCARD..." becomes "BEGIN:VCARD...", while text that already starts with "BEGIN"
            // passes through unchanged.
            String startDate = "BEG";
            String endDate = "IN";

            // readText drops the leading bytes of a vCard record, so restore the "BEGIN" header
            String nfcStartResult = nfcResult.startsWith(endDate) ? startDate.concat(nfcResult) : nfcResult;

            VCard vcard = Ezvcard.parse(nfcStartResult).first();
            String fullName = vcard.getFormattedName().getValue();

            String email = "";
            // Each single-value field keeps the last entry: with two emails the second one is
            // sent, and with none the value stays an empty string. The phone, organization and URL
            // loops follow the same rule.
            for (Email email1 : vcard.getEmails()) {
                email = email1.getValue();
            }

            String phone = "";
            for (Telephone telephone : vcard.getTelephoneNumbers()) {
                phone = telephone.getText();
            }

            String address = "";

            // Null parts are skipped, and every part after the street gets a leading comma.
            // Example: street "1 Main St", locality "Springfield", no region, country "US" gives
            // "1 Main St,Springfield,US". With no street the result starts with a comma, and a
            // second address is appended straight after the first.
            for (Address adr : vcard.getAddresses()) {
                if (adr.getStreetAddress() != null)
                    address = address.concat(adr.getStreetAddress());
                if (adr.getLocality() != null)
                    address = address.concat("," + adr.getLocality());
                if (adr.getRegion() != null)
                    address = address.concat("," + adr.getRegion());
                if (adr.getCountry() != null)
                    address = address.concat("," + adr.getCountry());
            }

            String organization = "";

            for (String organizations : vcard.getOrganization().getValues())
                organization = organizations;

            String url = "";
            for (Url eachUrl : vcard.getUrls()) {
                url = eachUrl.getValue();
            }

            JSONObject paramObject = new JSONObject();
            paramObject.put("full_name", fullName);
            paramObject.put("email", email);
            paramObject.put("phone", phone);
            paramObject.put("address", address);
            paramObject.put("organization", organization);
            paramObject.put("url", url);

            JSONObject JSPParam = new JSONObject();
            // The server receives the fields nested under "data", as in
            // {"data":{"full_name":...,"email":...}}.
            JSPParam.put("data", paramObject);


            Utility.logMe("Nfc Post Params----------------" + paramObject);

            HashMap<String, String> header = Utility.getRequiredHeaders();
            isNetworkAvailable = Utility.isInternetAvailable(mContext);
            // This activity is passed as both listener and error listener, so the reply arrives in
            // onResponse or onErrorResponse below.
            if (isNetworkAvailable)
                Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/user/contacts?type=nfc", JSPParam, header, mContext, this, this);
            else
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.");

        } catch (Exception e) {
            Utility.showAlertDialog(mContext, "Invalid tag type");
            Utility.logMe("Exception------" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The activity closes only on success, so it stays open for another tap after a failure.
        finish();
    }

    /**
     * Errors are dropped: no alert is shown and the activity stays open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    public class NdefReaderTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];
            // Ndef.get returns null for a tag without NDEF support, and the task then ends with a
            // null result.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                return null;
            }
            // Returns the message read when the tag was discovered, so no I/O with the tag happens
            // here. It is null when the tag held no NDEF message.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            // Returns from the first record, even when readText gives null for an empty payload. A
            // later record is tried only after an UnsupportedEncodingException.
            for (NdefRecord ndefRecord : records) {
                try {
                    return readText(ndefRecord);
                } catch (UnsupportedEncodingException e) {
                    Utility.logMe("Unsupported Encoding");
                }
            }

            return null;

        }

        private String readText(NdefRecord record) throws UnsupportedEncodingException {

            byte[] payload = record.getPayload();
            if (payload.length == 0) {
                return null;
            }

            // Bit 7 (value 128) of the status byte selects the charset: clear means UTF-8, set
            // means UTF-16.
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

            // 0063 is an octal literal (51, binary 110011), so only bits 0, 1, 4 and 5 count. For
            // a vCard payload starting with 'B' (66, binary 1000010) this gives 2. The decode then
            // skips 3 bytes ("BEG"), which parseResult adds back.
            int languageCodeLength = payload[0] & 0063;

            // The offset skips the status byte and the counted bytes, and the length covers the
            // rest. For example, a 100-byte payload with a count of 2 decodes bytes 3 to 99, which
            // is 97 bytes.
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result (no Ndef, no cached message or an empty first record) is dropped
            // without any message.
            if (result != null) {
                Utility.logMe("Nfc result-----" + result);
                // The raw decoded text is shown in a toast before it is parsed and sent.
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

                parseResult(result);
            }
        }
    }
}
