/*
 * Parses a survey campaign into a title and an unmodifiable list of questions, each holding an
 * unmodifiable list of answer choices. The base constructor reads the shared campaign fields
 * first. A null campaign or an empty questions array ends construction with an App42Exception. A
 * question missing its value, type or text key raises JSONException from getString. The button
 * labels are fixed strings, not read from the JSON.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyData extends InAppData {

	private final List<Question> questions;

	/**
	 * JSON keys read from each question and choice object; the last two are the constant button
	 * labels.
	 */
	private final String Type = "type", Answers = "answers", Text = "text",
			Value = "value", submitBtntext = "Submit", cancelBtnText = "Cancel";

	private final String title;

	public SurveyData(JSONObject msgJson) throws JSONException {
		super(msgJson);
		if (msgJson != null) {

			JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content
							.getKey());
			title = contentJson.optString(InAppConstants.Title.getKey());
			// getJSONArray throws JSONException when the key is absent or not an array.
			JSONArray questionsJArray = contentJson.getJSONArray("questions");

			if (questionsJArray != null && questionsJArray.length() != 0) {
				List<Question> questionsList = new ArrayList<SurveyData.Question>(
						questionsJArray.length());
				for (int i = 0; i < questionsJArray.length(); i++) {
					JSONObject q = questionsJArray.getJSONObject(i);
					questionsList.add(new Question(q));

				}
				// Wrapped so callers of getQuestions cannot add or remove questions.
				questions = Collections.unmodifiableList(questionsList);

			} else {
				throw new App42Exception("Survey has no questions.");
			}
		} else {
			throw new App42Exception("Invalid campaign.");
		}

	}

	public String getTitle() {
		return title;
	}

	public String getSubmitBtntext() {
		return submitBtntext;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public class Question {
		private final String questionId, questionType, questionText;
		private final List<Choice> mChoices;

		private Question(JSONObject question) throws JSONException {
			questionId = question.getString(Value);
			questionType = question.getString(Type);
			questionText = question.getString(Text);
			// A question without an answers key keeps this empty list, so getmChoices never
			// returns null.
			List<Choice> choicesList = Collections.emptyList();
			if (question.has(Answers)) {
				JSONArray choices = question.getJSONArray(Answers);
				choicesList = new ArrayList<Choice>(choices.length());
				for (int i = 0; i < choices.length(); i++) {
					JSONObject choiceData = choices.getJSONObject(i);
					choicesList
							.add(new Choice(choiceData.getString(Value),
									choiceData.getString(Text)));
				}
			}
			mChoices = Collections.unmodifiableList(choicesList);
		}

		public String getQuestionId() {
			return questionId;
		}

		public String getQuestionType() {
			return questionType;
		}

		public String getQuestionText() {
			return questionText;
		}

		public List<SurveyData.Choice> getmChoices() {
			return mChoices;
		}

	}

	public List<Question> getQuestions() {
		return questions;
	}

	public class Choice {
		private String value;
		private String text;

		public Choice(String value, String text) {
			this.value = value;
			this.text = text;
		}

		public String getValue() {
			return value;
		}

		public String getText() {
			return text;
		}
	}

}
