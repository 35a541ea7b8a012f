package unnamed;

import android.content.Intent;

import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.EnforcementEvent;
import com.dorbetra.lmclientlibrary.android.EnforcementListener;
import com.dorbetra.lmclientlibrary.android.EnforcementServerFlowEvent;
import com.dorbetra.lmclientlibrary.android.ProtectedFeature;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.actions.WaitForegroundAction;
import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.forms.Form;

public class ServerEnforcer extends AppAccess {
	private static final String TAG = ServerEnforcer.class.getName();

	/**
	 * Start an enforcement from the server.
	 * @param sessionId the session id to use for the start.
	 * @param feature the feature on which the user tries to access.
	 * @param listener the listener to keep informed of what is going on.
	 */
	public void enforce(String sessionId, ProtectedFeature feature, EnforcementListener listener) {
		String target = getManagers().getServiceInfoManager().getFlowUrl(sessionId);

		// start the enforcement task.
		if (listener != null) {
			getManagers().getEnforcementManager().notifyEvent(listener, new EnforcementServerFlowEvent(sessionId));
		}
		EnforcementTask enforcementTask = new EnforcementTask(target, listener, feature);
		enforcementTask.start();
	}

	/**
	 * A locally-scoped class to be able to talk to the server and process the instructions it gives.
	 */
	static class EnforcementTask {
		/**The session id to check from or continue an already existing session. */
		private String sessionId = null;

		/**The state of the http conversation with the server. */
		private CommClientHttp.State httpState;
		/**The listener that will be used to know what happens with this enforcement.*/
		private final EnforcementListener listener;
		/**The feature to which access if checked.*/
		private final ProtectedFeature feature;

		private PollingAction pollingAction;
		private WaitForegroundAction waitAction;
		private ConversationStep.ConversationStepParser conversationState;
		private Boolean persistFlag=null;
		private Boolean retryFlag=null;
		private FormRequestParams context=null;

		/**
		 * Constructor.
		 * @param sessionId The session code we want to start the enforcement from or send back the results if this task was launched on a separate thread as an answer to a request.
		 * @param listener the listener that is keeping tabs on what happens in here.
		 * @param feature the feature to check access on.
		 */
		public EnforcementTask(String sessionId, EnforcementListener listener, ProtectedFeature feature) {
			this.sessionId = sessionId;
			this.listener = listener;
			this.feature = feature;
		}

		private void notifyEventCode(int code) {
			AppAccess.getManagers().getEnforcementManager().notifyEvent(this.listener, code);
		}

		private void DispatchAction(ConversationStep step) {
			if (step instanceof ActionList) {
					executeActions((ActionList)step);
				} else if (step instanceof Form) {
				}

					if (sessionId != null) {
						startConversation();
						sessionId = null;
						retryFlag=null;
						persistFlag=null;
						context=null;
					} else if (pollingAction==null) {
						checkFeatureAccess();
					}
			}


		private void fireEvent(EnforcementEvent event) {
			if (event != null) {
				AppAccess.getManagers().getEnforcementManager().notifyEvent(this.listener, event);
			}
		}

		public final class ConversationCallbacks implements ActionHandler {

			private ConversationCallbacks() {
			}

			@Override
			public void onComplete() {
					httpState = null;
			}

			@Override
			public void launchActivity(Intent intent) {
				throw new UnsupportedOperationException("Not supported yet.");
			}

			@Override
			public void notifyEnforcement(EnforcementEvent event) {
				fireEvent(event);
			}

			@Override
			public void showDialog(String text, Boolean retry, Boolean persistIncidence, FormRequestParams context ) {
				sessionId = text;
				persistFlag = persistIncidence;
				retryFlag = retry;
				ServerEnforcer.EnforcementTask.this.context=context;
			}

			@Override
			public void showAlert(String ignore) {
			}

			@Override
			public void schedulePolling(PollingAction pollingTask) {
				pollingAction = pollingTask;
			}

			@Override
			public void schedulePollingFor(PollingAction pollingTask, String session) {
				resetSession(session);
			}

			@Override
			public void waitForForeground(WaitForegroundAction a) {
				waitAction = a;
			}

			@Override
			public void dismissNotification(String session) {
				sessionId = session;
			}
		}

		private void executeActions(ActionList list) {
			notifyEventCode(30600);

			try {
				list.execute(AppAccess.getManagers(), new ConversationCallbacks());
			} catch (ActionException ex) {
				return;
			}
		}

		private void resetSession(String sessionId) {
			this.sessionId = sessionId;
			pollingAction = null;
			startConversation();
		}

		private void checkFeatureAccess() {
			notifyEventCode(30700);
			if (feature != null) {
				feature.checkAccess();
			}
		}

		private void startConversation() {
			long t1 = System.currentTimeMillis();
			notifyEventCode(30300);

			AsyncClient client = new AsyncClient();

			if (httpState != null) {
				client.restoreState(httpState);
			}

			final AsyncClient asyncClient = client;

			final XmlParser parser = getConversationState();

			final DateAwareHandler handler = new DateAwareHandler(AppAccess.getManagers()) {

				@Override
				protected void handleResponse(CommResponse response) {
					notifyEventCode(30400);
					httpState = asyncClient.saveState();
					DispatchAction((ConversationStep) response.getHandler().getData());
				}

				@Override
				public void onException(Exception ex) {
					super.onException(ex);
					(new ExceptionNotifier(TAG, listener)).handleException(ex);
					checkFeatureAccess();
				}
			};

			asyncClient.setReportErrors(false);
			handler.setShowErrors(false);
			final String sessionSnapshot = sessionId;
			boolean shouldPreemptAuth = retryFlag!=null?retryFlag:true;

			final FormRequestParams requestParams = (persistFlag!=null?persistFlag:true)? new FormRequestParams("clientContext", AppAccess.getManagers().getContextManager().buildContext()) : null;

			client.setCookiesEnabled(shouldPreemptAuth);

			ServerTask task = new ServerTask(AppAccess.getManagers(), client, handler) {

				@Override
				protected void doWork() throws Exception {
					asyncClient.postAsync(sessionSnapshot, requestParams, parser, handler);
				}

				@Override
				protected void onFinished() {
					super.onFinished();
				}
			};

			task.execute();
			sessionId = null;
		}

		private ConversationStep.ConversationStepParser getConversationState() {
			if (conversationState == null) {
				conversationState = new ConversationStep.ConversationStepParser();
			}
			return conversationState;
		}
		protected void start() {
			startConversation();
		}

	}

}
