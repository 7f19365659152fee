/*
 * Kinds of survey question, each overriding toString to give a fixed string name instead of the
 * constant name.
 */
package com.beltenor.app42.iam.utils;

public enum QuestionType {
	Unknown {
		public String toString() {
			return "*unknownType*";
		}
	},
	MulitpleChoice {
		public String toString() {
			return "multipleChoice";
		}
	},
	TEXT {
		public String toString() {
			return "text";
		}
	},
	SingleChoice {
		public String toString() {
			return "singleChoice";
		}
	}
	
}
