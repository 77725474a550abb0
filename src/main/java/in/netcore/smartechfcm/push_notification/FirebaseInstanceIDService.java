/*
 * Registers the stock Firebase instance-ID service without adding any behaviour.
 */
package in.netcore.smartechfcm.push_notification;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
}
