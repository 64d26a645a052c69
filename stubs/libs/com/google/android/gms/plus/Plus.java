/*
 * Stand-in for com.google.android.gms.plus.Plus (play-services-plus, not served by any registry).
 * Sign-in is a host service: no account signs in here. API is an Api of the served
 * play-services-basement, so GoogleApiClient.Builder.addApi takes it; its client reports every
 * connection attempt as failed (SIGN_IN_FAILED, no resolution) on the client's looper, the
 * current person is null and there is no account name.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API",
			new Api.zza<SignInClient, Api.ApiOptions.NoOptions>() {
				@Override
				public SignInClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
						GoogleApiClient.ConnectionCallbacks callbacks,
						GoogleApiClient.OnConnectionFailedListener failedListener) {
					return new SignInClient(looper);
				}
			}, new Api.zzc<SignInClient>());

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {
		private People() {
		}

		/** No account is signed in, so there is no person. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}

	public static final class Account {
		private Account() {
		}

		/** No account is signed in, so there is no account name. */
		public String getAccountName(GoogleApiClient client) {
			return null;
		}

		public void clearDefaultAccount(GoogleApiClient client) {
		}
	}

	/** The client GoogleApiClient builds for API: it never connects. */
	static final class SignInClient implements Api.zzb {
		private final Handler handler;

		SignInClient(Looper looper) {
			handler = new Handler(looper);
		}

		/** connect: reports the failure to the served GoogleApiClient. */
		@Override
		public void zza(final GoogleApiClient.zza progressCallbacks) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressCallbacks.zza(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
				}
			});
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean isConnected() {
			return false;
		}

		@Override
		public void zza(zzp accountAccessor, Set<Scope> scopes) {
		}

		@Override
		public boolean zzmE() {
			return false;
		}

		@Override
		public boolean zznb() {
			return false;
		}

		@Override
		public Intent zznc() {
			return null;
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public IBinder zzoT() {
			return null;
		}
	}
}
