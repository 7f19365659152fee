/*
 * Collects the enumerations used for release and product modes, purchase state and billing
 * messages. Each enum adds a static valueOf(int) that maps an ordinal back to its constant and,
 * for an index below 0 or past the end, returns a fixed fallback instead of throwing. The ordinals
 * are the encoding, so reordering or inserting constants changes what a given integer decodes to.
 */
package com.zalrira.libs;

public class Enums {
	//----------------------------
	//-- Release Mode 
	//----------------------------
	public enum ReleaseMode {
		DEBUG_MODE,
		RELEASE_MODE;
		
		/**
		 * Overloads, and does not replace, the generated valueOf(String). Example: valueOf(1)
		 * gives RELEASE_MODE, while valueOf(-1) or valueOf(2) falls back to DEBUG_MODE.
		 */
		public static ReleaseMode valueOf(int val) {
			ReleaseMode[] stateArray = ReleaseMode.values();
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : DEBUG_MODE);
		}
	}
	//----------------------------
	//-- Product Mode 
	//----------------------------
	public enum ProductMode {
		QUOTE_MODE,
		FACT_MODE,
		TRIVIA_MODE;
		
		public static ProductMode valueOf(int val) {
			ProductMode[] stateArray = ProductMode.values();
			// Example: valueOf(2) gives TRIVIA_MODE, and valueOf(3) gives QUOTE_MODE.
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : QUOTE_MODE);
		}
	}
	//----------------------------
	//-- PurchaseState
	//----------------------------
	public enum PurchaseState {
		FREE_MODE,
		TRIAL_MODE,
		PURCHASE_MODE;
		
		public static PurchaseState valueOf(int val) {
			PurchaseState[] stateArray = PurchaseState.values();
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : FREE_MODE);
		}
	}
	//----------------------------
	//-- BillingPurchaseState
	//----------------------------
	public enum BillingPurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;
		
		public static BillingPurchaseState valueOf(int val) {
			BillingPurchaseState[] stateArray = BillingPurchaseState.values();
			// The fallback is CANCELED, the middle constant, so valueOf(3) and valueOf(1) both
			// give CANCELED.
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : CANCELED);
		}
	}
	//----------------------------
	//-- ResponseCode
	//----------------------------
	public enum ResponseCode{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;
		
		public static ResponseCode valueOf(int val) {
			ResponseCode[] stateArray = ResponseCode.values();
			// Out-of-range codes decode to RESULT_ERROR, the last constant, so valueOf(6) and
			// valueOf(99) give the same result.
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : RESULT_ERROR);
		}
	}
	//----------------------------
	//-- BillingRequest
	//----------------------------
	public enum BillingRequest {
		CHECK_BILLING_SUPPORTED,
		REQUEST_PURCHASE,
		GET_PURCHASE_INFORMATION,
		CONFIRM_NOTIFICATION,
		RESTORE_TRANSACTIONS,
		UNSUPPORTED;
		
		public static BillingRequest valueOf(int val) {
			BillingRequest[] stateArray = BillingRequest.values();
			// UNSUPPORTED is both index 5 and the fallback, so valueOf(5) and valueOf(42) cannot
			// be told apart.
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : UNSUPPORTED);
		}
	}
	//----------------------------
	//-- BillingResponse
	//----------------------------
	public enum BillingResponse {
		RESPONSE_CODE,
		PURCHASE_INTENT,
		REQUEST_ID,
		UNSUPPORTED;
		
		public static BillingResponse valueOf(int val) {
			BillingResponse[] stateArray = BillingResponse.values();
			// As above, UNSUPPORTED is both index 3 and the fallback.
			return ((val >= 0 && val < stateArray.length) ? stateArray[val] : UNSUPPORTED);
		}
	}
}
