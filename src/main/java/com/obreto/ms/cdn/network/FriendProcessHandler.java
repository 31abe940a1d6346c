/*
 * Takes server responses to friend-related requests and turns them into client state.
 * handleResponse, the only public and synchronized entry point, picks a private handler from the
 * request code. Each handler reads a nested result object, logs it and reads an integer code.
 * State is written only on success: into the static lists and flags of FriendPanel and
 * FriendListState, GameView counters and the saved data. Handlers can also show notices (only for
 * language 0 or 1) and send pushes. Every handler catches its own exceptions, logs them and
 * returns the code it read, or -1 if none was read.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.FriendPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendProcessHandler {

	/**
	 * Points at the object GameView.saveData held when this handler was built; if
	 * GameView.saveData is reassigned later, this field keeps the old object.
	 */
	HeroData settings;

	GameView context;

	public FriendProcessHandler(GameView _context) {
		context = _context;
		settings = GameView.saveData;
	}

	/**
	 * Processes the result of an accept-friend request and marks the matching recommendation.
	 * @return the server result code, or -1 if the response could not be read
	 */
	private int handleAcceptResult(final JSONObject rootJSON) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.34"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.35"), resultObject.toString());
			// From here on, an exception still returns the code that was read, so a caller can see
			// 1 even when the later steps failed.
			resultCode = resultObject.getInt(Messages.getMessage("NR_FriendProcess.36"));
			if (resultCode == 1) {
				final long targetId = resultObject
						.getLong(Messages.getMessage("NR_FriendProcess.37"));
				// The recommendation is marked locally before the follow-up request is sent; the
				// request string is the target id with a message suffix appended.
				markRequestHandled(targetId);
				Network.sendUserKeyRequest(targetId + Messages.getMessage("NR_FriendProcess.38"));
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.39") + e);
		}
		return resultCode;
	}

	/**
	 * Marks the recommendation with the given ID as selected.
	 */
	private void markRequestHandled(final long targetId) {
		int idx;
		// The loop does not stop at the first match, so duplicate ids are all marked; with no
		// match, nothing changes.
		for (idx = 0; idx < FriendPanel.recommendations.size(); idx++) {
			if (FriendPanel.recommendations.get(idx).id == targetId) {
				FriendPanel.recommendations.get(idx).selected = true;
			}
		}
	}

	/**
	 * Handles the server response to a set-flag request. On success, marks pending removal.
	 * @return the server result code, or -1 if the response could not be read
	 */
	private int handleSetFlagResult(final JSONObject rootJSON) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.40"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.41"), resultObject.toString());
			resultCode = resultObject.getInt(Messages.getMessage("NR_FriendProcess.42"));
			if (resultCode == 1) {
				// The flag is set whatever the language; only the notice depends on it, and
				// languages other than 0 and 1 get no notice.
				FriendPanel.removePending = true;
				switch (GameView.language) {
				case 0:
					GameScene.showNotice(Messages.getMessage("NR_FriendProcess.43"), 0);
					break;
				case 1:
					GameScene.showNotice(Messages.getMessage("NR_FriendProcess.44"), 0);
					break;
				}
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.45") + e);
		}
		return resultCode;
	}

	/**
	 * Populates the friend list into {@link FriendPanel#friends}. When the
	 * request carries a token, the newest entry is also pushed and announced.
	 */
	private int handleFriendList(final JSONObject rootJSON, final RequestMessage request) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.0"));
			resultCode = resultObject.getInt(Messages.getMessage("NR_FriendProcess.1"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.2"), resultObject.toString());
			if (resultCode == 1) {
				// cookiesSent is overwritten and the friend list is cleared before the array is
				// checked. A response without the array therefore leaves an empty list, returns 1
				// and sets neither loaded flag.
				settings.cookiesSent = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.3"));
				FriendPanel.friends.clear();
				if (resultObject
						.optJSONArray(Messages.getMessage("NR_FriendProcess.4")) != null) {
					final JSONArray serverFriend = resultObject
							.getJSONArray(Messages.getMessage("NR_FriendProcess.5"));
					for (int i = 0; i < serverFriend.length(); i++) {
						JSONObject result2 = serverFriend.getJSONObject(i);
						ListEntry localFriend = new ListEntry();
						localFriend.id = result2
								.getLong(Messages.getMessage("NR_FriendProcess.6"));
						localFriend.startTime = MiscUtils.parseDateTime(result2
								.getString(Messages.getMessage("NR_FriendProcess.7")));
						localFriend.price = result2
								.getInt(Messages.getMessage("NR_FriendProcess.8"));
						localFriend.title = result2
								.getString(Messages.getMessage("NR_FriendProcess.9"));
						localFriend.imageName = result2
								.getString(Messages.getMessage("NR_FriendProcess.10"));
						localFriend.maxLevel = result2
								.getInt(Messages.getMessage("NR_FriendProcess.11"));
						localFriend.cost = result2
								.getInt(Messages.getMessage("NR_FriendProcess.12"));
						localFriend.order = result2
								.getInt(Messages.getMessage("NR_FriendProcess.13"));
						localFriend.endTime = MiscUtils.parseDateTime(result2
								.getString(Messages.getMessage("NR_FriendProcess.14")));
						localFriend.count = result2.getInt(Messages
								.getMessage("NR_FriendProcess.15"));
						localFriend.minLevel = result2
								.getInt(Messages.getMessage("NR_FriendProcess.16"));
						// An entry whose start time is still after the server clock is counted as
						// used. For example, startTime 1000 against serverTime 900 gives usedCount
						// 1.
						if (localFriend.startTime > GameView.serverTime) {
							localFriend.usedCount = 1;
						}
						FriendPanel.friends.add(localFriend);
					}
					// A non-empty token selects the push path for the last parsed friend; an empty
					// token only marks the plain list as loaded.
					if (request.token.length() > 0) {
						if (FriendPanel.friends.size() > 0) {
							// Failures while pushing or showing the notice are swallowed here, so
							// friendImage is still set afterwards.
							try {
								PushSender.pushToDevice(
										FriendPanel.friends.get(
												FriendPanel.friends.size() - 1).imageName,
										0,
										FriendPanel.friends
												.get(FriendPanel.friends.size() - 1).cost
												+ Messages.getMessage("NR_FriendProcess.17")
												+ GameView.saveData.name);
								switch (GameView.language) {
								case 0:
									GameScene.showNotice(
											FriendPanel.friends.get(
													FriendPanel.friends.size() - 1).title
													+ Messages.getMessage("NR_FriendProcess.18"), 0);
									break;
								case 1:
									GameScene.showNotice(
											Messages.getMessage("NR_FriendProcess.19")
													+ FriendPanel.friends.get(
															FriendPanel.friends.size() - 1).title,
											0);
									break;
								}
							} catch (Exception e) {
							}
						}
						FriendListState.friendImage = true;
					} else {
						FriendListState.friendListLoaded = true;
					}
					// Returns the code read above, which is 1 on this path.
					return resultCode;
				}
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.20") + e);
		}
		return resultCode;
	}

	/**
	 * Populates the friend-request inbox into {@link FriendPanel#recommendations}.
	 */
	private int handleRequestList(final JSONObject rootJSON, final RequestMessage request) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.21"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.22"), resultObject.toString());
			resultCode = resultObject.getInt(Messages.getMessage("NR_FriendProcess.23"));
			// The inbox is emptied before the code is checked, so any failure code also leaves
			// recommendations empty.
			FriendPanel.recommendations.clear();
			// -2 is treated as a successful empty inbox. It is reported to the caller as 1 and
			// marks the list loaded.
			if (resultCode == -2) {
				FriendListState.requestListLoaded = true;
				resultCode = 1;
			} else if (resultCode == 1) {
				final JSONArray serverInbox = resultObject
						.getJSONArray(Messages.getMessage("NR_FriendProcess.24"));
				for (int i = 0; i < serverInbox.length(); i++) {
					JSONObject result3 = serverInbox.getJSONObject(i);
					ListEntry inboxEntry = new ListEntry();
					inboxEntry.id = result3
							.getLong(Messages.getMessage("NR_FriendProcess.25"));
					inboxEntry.price = result3
							.getInt(Messages.getMessage("NR_FriendProcess.26"));
					inboxEntry.title = result3
							.getString(Messages.getMessage("NR_FriendProcess.27"));
					inboxEntry.maxLevel = result3
							.getInt(Messages.getMessage("NR_FriendProcess.28"));
					inboxEntry.cost = result3
							.getInt(Messages.getMessage("NR_FriendProcess.29"));
					inboxEntry.endTime = MiscUtils.parseDateTime(result3
							.getString(Messages.getMessage("NR_FriendProcess.30")));
					inboxEntry.count = result3
							.getInt(Messages.getMessage("NR_FriendProcess.31"));
					// The image name is read only when retries is 1; on other passes the entry
					// keeps the imageName that ListEntry's own initialisation gives it.
					if (request.retries == 1) {
						inboxEntry.imageName = result3
								.getString(Messages.getMessage("NR_FriendProcess.32"));
					}
					FriendPanel.recommendations.add(inboxEntry);
				}
				// The retries value that chose what was parsed also chooses which completion flag
				// is raised: 0 gives the plain flag, any other value gives the with-images flag.
				if (request.retries == 0) {
					FriendListState.requestListLoaded = true;
				} else {
					FriendListState.requestListWithImagesLoaded = true;
				}
			}
		} catch (Exception e2) {
			System.err.println(Messages.getMessage("NR_FriendProcess.33") + e2);
		}
		return resultCode;
	}

	/**
	 * Processes the gift/present response. Stores the returned id lists, marks the
	 * gifted friends, pushes to them and adds the received jewels to the counters.
	 */
	private int handleGiftResult(final JSONObject rootJSON) {
		int resultCode = -1;
		int stone = settings.cookiesReceived;
		String imageName = Messages.getMessage("NR_FriendProcess.64");
		// Collects the image names of the gifted friends that were found locally; its length
		// decides which notice is shown.
		final JSONArray pushImages = new JSONArray();
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.65"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.66"), resultObject.toString());
			resultCode = resultObject
					.getInt(Messages.getMessage("NR_FriendProcess.67"));
			if (resultCode == 1) {
				// cookiesSent and cookiesReceived are overwritten before the arrays are parsed, so they
				// keep the new values even if a later step throws.
				settings.cookiesSent = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.68"));
				// cookiesReceived was copied into stone before this overwrite.
				settings.cookiesReceived = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.69"));
				final int recievedJewel = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.70"));
				final JSONArray reward1 = resultObject
						.getJSONArray(Messages.getMessage("NR_FriendProcess.71"));
				// Each id array is reset to -1 before it is filled, so slots past the returned
				// count read as -1. A response array longer than its destination throws, which the
				// outer catch logs, and the jewel counters are then not updated.
				MiscUtils.fillLongs(GameView.primaryGiftIds, -1);
				for (int i = 0; i < reward1.length(); i++) {
					JSONObject result = reward1.getJSONObject(i);
					GameView.primaryGiftIds[i] = result
							.getLong(Messages.getMessage("NR_FriendProcess.72"));
					ListEntry.indexOfId(GameView.primaryGiftIds[i]);
				}
				final JSONArray reward2 = resultObject
						.getJSONArray(Messages.getMessage("NR_FriendProcess.73"));
				MiscUtils.fillLongs(GameView.secondaryGiftIds, -1);
				for (int i = 0; i < reward2.length(); i++) {
					JSONObject result = reward2.getJSONObject(i);
					GameView.secondaryGiftIds[i] = result
							.getLong(Messages.getMessage("NR_FriendProcess.74"));
					ListEntry.indexOfId(GameView.secondaryGiftIds[i]);
				}
				final JSONArray reward3 = resultObject
						.getJSONArray(Messages.getMessage("NR_FriendProcess.75"));
				MiscUtils.fillLongs(GameView.giftedFriendIds, -1);
				for (int i = 0; i < reward3.length(); i++) {
					JSONObject result = reward3.getJSONObject(i);
					GameView.giftedFriendIds[i] = result
							.getLong(Messages.getMessage("NR_FriendProcess.76"));
					// A negative index means the id is not in FriendPanel.friends; that friend is
					// skipped and gets no push.
					final int lastIndex = ListEntry
							.indexOfId(GameView.giftedFriendIds[i]);
					if (lastIndex >= 0) {
						// imageName takes the title of the first matched friend only, because
						// pushImages is empty only before the first put.
						if (pushImages.length() <= 0) {
							imageName = FriendPanel.friends.get(lastIndex).title;
						}
						FriendPanel.friends.get(lastIndex).startTime = MiscUtils
								.parseDateTime(result
										.getString(Messages.getMessage("NR_FriendProcess.77")));
						FriendPanel.friends.get(lastIndex).usedCount = 1;
						pushImages.put(FriendPanel.friends
								.get(lastIndex).imageName);
					}
				}
				// The push is sent even when no friend matched and pushImages is empty.
				PushSender.pushToTokens(pushImages, 2, GameView.saveData.name);
				// Example: three gifted ids of which two match local friends give pushImages
				// length 2. The count notice then shows 2 instead of a single title.
				switch (GameView.language) {
				case 0:
					if (pushImages.length() == 1) {
						GameScene.showNotice(
								imageName
										+ Messages.getMessage("NR_FriendProcess.78"), 0);
					} else if (pushImages.length() > 1) {
						GameScene.showNotice(pushImages.length()
								+ Messages.getMessage("NR_FriendProcess.79"), 0);
					}
					if (recievedJewel > 0) {
						GameScene.showNotice(
								Messages.getMessage("NR_FriendProcess.80")
										+ recievedJewel
										+ Messages.getMessage("NR_FriendProcess.81"), 0);
					} else {
						// With no jewels received, a different notice is shown with 1 as the
						// second argument instead of 0.
						GameScene
								.showNotice(
										Messages.getMessage("NR_FriendProcess.82"),
										1);
					}
					break;
				case 1:
					if (pushImages.length() == 1) {
						GameScene
								.showNotice(
										Messages.getMessage("NR_FriendProcess.83")
												+ imageName, 0);
					} else if (pushImages.length() > 1) {
						GameScene.showNotice(
								Messages.getMessage("NR_FriendProcess.84")
										+ pushImages.length()
										+ Messages.getMessage("NR_FriendProcess.85"), 0);
					}
					if (recievedJewel > 0) {
						GameScene.showNotice(
								Messages.getMessage("NR_FriendProcess.86")
										+ recievedJewel
										+ Messages.getMessage("NR_FriendProcess.87"), 0);
					} else {
						GameScene
								.showNotice(
										Messages.getMessage("NR_FriendProcess.88"),
										1);
					}
					break;
				}
				// These increments run after the switch, so they happen for any language value,
				// including ones that showed no notice.
				GameView.resourceCounters[1].amount += recievedJewel;
				GameView.statCounters[17].amount += recievedJewel;
			}
		} catch (Exception e2) {
			System.err.println(Messages.getMessage("NR_FriendProcess.89") + e2);
		}
		return resultCode;
	}

	/**
	 * Updates the friend counter from the server response.
	 */
	private int handleCounterUpdate(final JSONObject rootJSON) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.90"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.91"), resultObject.toString());
			resultCode = resultObject
					.getInt(Messages.getMessage("NR_FriendProcess.92"));
			if (resultCode == 1) {
				// The counter changes only on success; on any other code the saved value is left
				// unchanged.
				settings.friendCounter = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.93"));
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.94") + e);
		}
		return resultCode;
	}

	/**
	 * Updates the status value (command code 500).
	 */
	private int handleStatusUpdate(final JSONObject rootJSON) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.95"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.96"), resultObject.toString());
			resultCode = resultObject
					.getInt(Messages.getMessage("NR_FriendProcess.97"));
			if (resultCode == 1) {
				// As with the friend counter, statusValue is overwritten only when the code is 1.
				settings.statusValue = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.98"));
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.99") + e);
		}
		return resultCode;
	}

	/**
	 * Dispatches an incoming server response to the appropriate command-specific handler
	 * based on the {@link RequestMessage#code}.
	 * @return the handler's result code; unknown codes give -1
	 */
	public synchronized int handleResponse(JSONObject rootJSONObject,
			RequestMessage request) {
		// Every path overwrites it.
		int resultCode = 1;
		// Stays -1 unless code 20 ran, which makes the default branch return -1 for unknown codes.
		int friendListResult = -1;
		switch (request.code) {
		case 20:
			friendListResult = handleFriendList(rootJSONObject, request);
			// a failed friend list reports its own code; a successful one falls through
			if (friendListResult != 1) {
				resultCode = friendListResult;
				break;
			}
		// Reached either for an unknown code, which returns -1, or by fall-through from a
		// successful code 20, which returns 1.
		default:
			resultCode = friendListResult;
			break;
		case 21:
			resultCode = handleRequestList(rootJSONObject, request);
			break;
		case 22:
			resultCode = handleAcceptResult(rootJSONObject);
			break;
		case 23:
			resultCode = handleSetFlagResult(rootJSONObject);
			break;
		case 24:
			resultCode = handleProfileResult(rootJSONObject);
			break;
		case 26:
			resultCode = handleGiftResult(rootJSONObject);
			break;
		case 27:
			resultCode = handleCounterUpdate(rootJSONObject);
			break;
		case 500:
			resultCode = handleStatusUpdate(rootJSONObject);
			break;
		}
		return resultCode;
	}

	/**
	 * Processes the friend-profile query response and caches the friend's
	 * profile, soldier levels and general roster in {@link FriendPanel}.
	 */
	private int handleProfileResult(final JSONObject rootJSON) {
		int resultCode = -1;
		try {
			JSONObject resultObject = rootJSON
					.getJSONObject(Messages.getMessage("NR_FriendProcess.46"));
			NetworkConstants.logMessagePair(
					Messages.getMessage("NR_FriendProcess.47"), resultObject.toString());
			resultCode = resultObject
					.getInt(Messages.getMessage("NR_FriendProcess.48"));
			if (resultCode == 1) {
				FriendPanel.characterType = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.49"));
				FriendPanel.userName = resultObject
						.getString(Messages.getMessage("NR_FriendProcess.50"));
				FriendPanel.portraitId = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.51"));
				FriendPanel.pendingCount = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.52"));
				FriendPanel.rank = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.53"));
				FriendPanel.lastUpdate = MiscUtils.parseDateTime(resultObject
						.getString(Messages.getMessage("NR_FriendProcess.54")));
				FriendPanel.level = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.55"));
				FriendPanel.soldierLevels[0] = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.56"));
				FriendPanel.soldierLevels[1] = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.57"));
				FriendPanel.soldierLevels[2] = resultObject
						.getInt(Messages.getMessage("NR_FriendProcess.58"));
				// All three general slots are reset to -1 first. If the roster has two entries,
				// slot 2 stays -1.
				FriendPanel.generalIds[2] = FriendPanel.generalIds[1] = FriendPanel.generalIds[0] = -1;
				// reloadPending is raised before the roster is parsed, so a later parse failure
				// still leaves the reload requested together with the profile fields already
				// written.
				FriendPanel.reloadPending = true;

				final JSONArray characterList = resultObject
						.getJSONArray(Messages.getMessage("NR_FriendProcess.59"));
				// Roster entries are written by position into timers, generalIds and
				// generalLevels. More entries than those arrays hold throw, and the outer catch
				// logs the exception.
				for (int zi = 0; zi < characterList.length(); zi++) {
					JSONObject result1 = characterList.getJSONObject(zi);
					FriendPanel.timers[zi] = result1
							.getLong(Messages.getMessage("NR_FriendProcess.60"));
					FriendPanel.generalIds[zi] = result1
							.getInt(Messages.getMessage("NR_FriendProcess.61"));
					FriendPanel.generalLevels[zi] = result1
							.getInt(Messages.getMessage("NR_FriendProcess.62"));
				}
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_FriendProcess.63") + e);
		}
		return resultCode;
	}
}
