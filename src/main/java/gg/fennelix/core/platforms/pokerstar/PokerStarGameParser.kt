/*
 * Turns PokerStars hand-history text into PokerStarGame values, one per hand, yielded lazily
 * through Kotlin sequences. parseGame drops lines until one matches headerRegex. readGame then
 * walks the fixed order of a hand: table line, seat lines, blind lines, the HOLE CARDS marker,
 * dealt-to lines, action rounds split by "*** ... ***" state lines, and the summary. Every reader
 * shares one IteratorWithStepBack; readLinesUntilNoMatch reads one line past each run of matches,
 * and callers step back so the next reader sees that line. Malformed input raises
 * GameLoaderException through decodeError, which parseGame either rethrows or logs before
 * stopping, depending on logErrors.
 */
package gg.fennelix.core.platforms.pokerstar

import co.touchlab.kermit.Logger
import gg.fennelix.core.Card
import gg.fennelix.core.CardDealAction
import gg.fennelix.core.GameLoaderException
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.PlayerBlindBetType
import gg.fennelix.money.Money
import gg.fennelix.util.IteratorWithStepBack
import gg.fennelix.util.findDestructured
import kotlinx.io.RawSource
import kotlinx.io.Source
import kotlinx.io.readLine

/**
 * logErrors decides whether a GameLoaderException is rethrown to the consumer or logged and
 * treated as the end of input. gameFilter is called once per fully parsed game, and only games it
 * accepts are yielded.
 */
class PokerStarGameParser(
    private val logErrors: Boolean = true,
    private val gameFilter: (PokerStarGame) -> Boolean = { true },
) {
    internal companion object {
        /**
         * Splits a money token into sign and number, e.g. "$1.50" gives groups "$" and "1.50".
         */
        val moneyRegex = Regex("""(\$)([0-9.]+)""")
        /**
         * This holds a single capturing group, so each place it is interpolated into a larger
         * pattern adds exactly one group. That group holds the whole token with its sign, e.g.
         * "$0.02", which is what parseMoney receives.
         */
        val moneyRegexSingle = Regex("""(\$[0-9.]+)""")
        /**
         * Groups are hand id, game text, small blind, big blind and everything after " - ", which
         * parsePokerStarHeader stores as the date string.
         */
        val headerRegex =
            Regex("""PokerStars Hand #(.+): (.+) \($moneyRegexSingle/$moneyRegexSingle USD\) - (.+)""")
        /**
         * Example: "Table 'Alpha' 6-max Seat #3 is the button" gives name "Alpha", max 6 and
         * button seat 3.
         */
        val tableRegex = Regex("""Table '(.+)' (\d+)-max Seat #(\d+) is the button""")
        /**
         * Example: "Seat 2: P1 ($5.00 in chips)" gives seat "2", name "P1" and chips "$5.00".
         */
        val seatRegex = Regex("""Seat (\d+): (.+) \($moneyRegexSingle in chips\)""")
        /**
         * Five groups: name, optional "posts ", blind kind, optional blind word, amount. readGame
         * skips the two optional ones. Example: "P1: posts small blind $0.01" gives P1, "small",
         * "$0.01".
         */
        val blindBetRegex =
            Regex("""(.+): (posts )?(the ante|small|missed|straddle|big|small & big) (blind |blinds |)?$moneyRegexSingle""")
        val dealtToRegex = Regex("""Dealt to (.+)""")
        /**
         * Applied to the text after "Dealt to ". "P1 [As Kd]" splits into P1, As and Kd, while a
         * name with no brackets does not match.
         */
        val dealtToMeSubstringRegex = Regex("""(.+) \[(.+) (.+)]""")
        val actionFoldRegex = Regex("""(.+): folds""")
        val actionBetAndMuckFoldsRegex = Regex("""(.+): mucks hand""")
        val actionRaiseRegex = Regex("""(.+): raises $moneyRegexSingle to $moneyRegexSingle""")
        val actionCallRegex = Regex("""(.+): calls $moneyRegexSingle""")
        val actionCheckRegex = Regex("""(.+): checks""")
        val actionBetRegex = Regex("""(.+): bets $moneyRegexSingle""")
        val doesNotShowRegex = Regex("""(.+): (doesn't show hand|shows \[] \(\))""")
        /**
         * Tried before the single-card pattern in parseShowAction, so "shows [As Kd]" yields two
         * cards and not one bracket text.
         */
        val actionShowRegex = Regex("""(.+): shows \[(.+) (.+)](?: \((.+)\))?""")
        val actionShowSingleCardRegex = Regex("""(.+): shows \[(.+)](?: \((.+)\))?""")
        val actionCollect = Regex("""(.+) collected $moneyRegexSingle from (side |main )?pot""")
        val actionReturn = Regex("""Uncalled bet \($moneyRegexSingle\) returned to (.+)""")
        val actionEvCashout = Regex("""(.+): Chooses to EV Cashout""")
        val actionCashoutRisk = Regex("""(.+): Pays Cashout Risk \($moneyRegexSingle\)""")
        /**
         * parseCashedOutHand tries this pattern before the no-fee one, so a line carrying a fee is
         * read together with its fee.
         */
        val actionCashOutWithFee =
            Regex("""(.+) cashed out the hand for $moneyRegexSingle \| Cash Out Fee $moneyRegexSingle""")
        val actionCashOutNoFee = Regex("""(.+) cashed out the hand for $moneyRegexSingle""")
        val actionReceiveCashout = Regex("""(.+): Receives Cashout \($moneyRegexSingle\)""")

        val actionLeaveTable = Regex("""(.+) leaves the table""")
        val actionJoinTable = Regex("""(.+) joins the table at seat #(\d+)""")
        val actionSitsOut = Regex("""(.+): sits out""")
        val actionSittingOut = Regex("""(.+): is sitting out""")
        val actionTimedOut = Regex("""(.+) has timed out""")
        val disconnectedRegex = Regex("""(.+) is disconnected""")
        val connectedRegex = Regex("""(.+) is connected""")
        val removedRegex = Regex("""(.+) was removed from the table for failing to post""")

        /**
         * Needed on its own because skipRegex is tested with matches on the whole line.
         * actionTimedOut ends at "timed out", so it cannot match "P1 has timed out while
         * disconnected".
         */
        val timedOutWhileDisconnectedRegex = Regex("""(.+) has timed out while disconnected""")
        val actionAllowedToPlayAfterButton =
            Regex("""(.+) will be allowed to play after the button""")

        // Lines matching any of these are dropped before parsing
        val skipRegex = listOf(
            actionSitsOut, actionSittingOut,
            disconnectedRegex, connectedRegex, removedRegex,
            actionTimedOut, actionLeaveTable, actionJoinTable, timedOutWhileDisconnectedRegex,
            actionAllowedToPlayAfterButton
        ).reduce { acc, regex -> Regex("$acc|$regex") }

        /**
         * The first group takes whatever lies between the opening stars and the word (at least one
         * character) and is ignored. The three bracketed tokens become the flop cards.
         */
        val flopRegex = Regex("""\*\*\*(.+)FLOP \*\*\* \[(.+) (.+) (.+)]""")
        /**
         * Two bracket sets: the three board cards, then the new card. parseTurn joins them into
         * one four-card list.
         */
        val turnRegex =
            Regex("""\*\*\*(.+)TURN \*\*\* \[(.+) (.+) (.+)] \[(.+)]""")
        /**
         * The first bracket set holds four cards and the second holds the river card, giving five
         * in parseRiver.
         */
        val riverRegex =
            Regex("""\*\*\*(.+)RIVER \*\*\* \[(.+) (.+) (.+) (.+)] \[(.+)]""")
        val showdownRegex = Regex("""\*\*\*(.+)SHOW DOWN \*\*\*""")

        val summaryRegex = Regex("""\*\*\* SUMMARY \*\*\*""")
        /**
         * Used when the summary has no side pot. Example: "Total pot $3.00 | Rake $0.10".
         */
        val summaryTotalPotAndRankRegex =
            Regex("Total pot $moneyRegexSingle \\| Rake $moneyRegexSingle")
        /**
         * Example: "Total pot $3.00 Main pot $2.00. Side pot $1.00. | Rake $0.10". The greedy
         * side-pot tokens pick up the trailing period as "$1.00.", which readSummary strips before
         * parsing.
         */
        val summaryTotalPotAndRankWithSidePotRegex =
            Regex("Total pot $moneyRegexSingle Main pot $moneyRegexSingle. (.+) \\| Rake $moneyRegexSingle")
        val summaryBoardRegex = Regex("""Board \[(.+)]""")
        val role = Regex("""(?:\()?(button|small blind|big blind)(?:\) )?""")
        /**
         * Matches "folded before Flop" or "folded on the Turn", with any trailing text captured in
         * the last group.
         */
        val foldAction = Regex("""folded (before|on the) (?:Flop|Turn|River)(:? )?(.*)?""")
        val wonRegex = Regex("""won \($moneyRegexSingle\)""")
        val lostRegex = Regex("lost")
        /**
         * Embeds the lost and won patterns, e.g. "showed [As Kd] and won ($4.00)".
         */
        val showedAction = Regex("""showed \[(.+)] and ($lostRegex|$wonRegex)""")
        val collectedAction = Regex("""collected \($moneyRegexSingle\)""")
        val summaryActions = Regex("(${foldAction}|${showedAction}|${collectedAction})")
        /**
         * The outer group of summaryActions is the third group, so a destructuring of three yields
         * seat, name-with-role and action text. Example: "Seat 3: P1 (button) folded before Flop"
         * gives "3", "P1 (button)" and "folded before Flop".
         */
        val summarySeatRegex = Regex("""Seat (\d+): (.*) $summaryActions""")

        /**
         * Declared as returning Nothing, so calls fit on the right of ?: or in when branches and
         * the compiler treats the code after them as unreachable.
         */
        fun decodeError(message: String): Nothing = throw GameLoaderException(message)
        fun invalidTableError(table: String): Nothing =
            decodeError("Invalid table: $table, expected format: Table '<name>' <max>-max Seat #<buttonSeat> is the button")

        fun noSeatsError(): Nothing = decodeError("No seats found")
        fun invalidInitialBetError(initialBet: String): Nothing =
            decodeError("Invalid initial bet: $initialBet, expected format: <name>: posts (small|big) blind $<amount>")

        fun eofError(): Nothing = decodeError("Unexpected EOF")

        /**
         * kotlinx-io readLine returns null once the source is exhausted, which turns into an
         * Unexpected EOF GameLoaderException here.
         */
        fun readLineOrThrow(source: Source) = source.readLine() ?: eofError()
    }

    private val logger = Logger.withTag("PokerStarParse")
    // Marks the end of an action round. It accepts any "*** X ***" line with an optional bracket
    // tail. For "*** TURN *** [2c 7d Ts] [Jh]" the tail group takes "2c 7d Ts] [Jh", so turn and
    // river lines with two bracket sets also stop readActions.
    private val stateRegex = Regex("""\*\*\* (.+) \*\*\*( \[(.+)])?""")

    // Collects every game eagerly, so the whole source is read before this returns.
    fun parseAsList(data: RawSource): List<PokerStarGame> = parseAsSequence(data).toList()
    // Lines are read only as the result is consumed, to the end of the source, which is closed
    // once parsing finishes.
    fun parseAsSequence(data: RawSource) = sequence {
        parseAsSequenceBody(data, this@PokerStarGameParser)
    }

    // Like parseAsSequence, this drops skipRegex lines before they reach readActions.
    fun parseGames(string: String): Sequence<PokerStarGame> = sequence {
        // lineSequence is lazy, so the string is split only as far as the caller iterates the
        // returned games.
        string.lineSequence()
            .filterNot { line -> skipRegex.matches(line) }
            .let { parseGame(it) }
    }

    // Written as an extension on SequenceScope so it can yield each game as soon as it is parsed.
    // Any line that is not a header is skipped, including trailing lines between hands, and a
    // header starts a new readGame on the same iterator.
    suspend fun SequenceScope<PokerStarGame>.parseGame(readScope: Sequence<String>) {
        val iterator = IteratorWithStepBack(readScope.iterator())
        while (iterator.hasNext()) {
            val header = parsePokerStarHeader(iterator.next()) ?: continue
            try {
                val game = readGame(iterator, header)
                if (gameFilter(game)) {
                    yield(game)
                }
            } catch (e: GameLoaderException) {
                // With logErrors off, the exception reaches whoever iterates the sequence.
                if (!logErrors) throw e
                logger.e(e) { "Failed to decode on line ${iterator.index} '${iterator.current}' - header: $header" }
                // Parsing stops at the first malformed hand; later hands in the input are not
                // read.
                break
            }
        }
    }

    // Reads one hand in strict order after its header. Each stepBack after a readLinesUntilNoMatch
    // call returns the first non-matching line, so the next stage sees it.
    private fun readGame(iterator: IteratorWithStepBack<String>, header: PokerStarGameMeta): PokerStarGame {
        val table = readPokerStarTableMeta(iterator)
        val (_, seats) = readLinesUntilNoMatch(iterator, seatRegex) { (seat, name, chips) ->
            PokerStarSeat(seat.toInt(), name, parseMoney(chips))
        }
        if (seats.isEmpty()) {
            noSeatsError()
        }
        // Without this step back, the first blind line, already read as the line that ended the
        // seat run, would be lost.
        iterator.stepBack()

        val (_, blindBets) = readLinesUntilNoMatch(iterator, blindBetRegex) { (name, _, type, _, amount) ->
            try {
                PokerStarPlayerBlindBet(name, PlayerBlindBetType.of(type), parseMoney(amount))
            } catch (e: Throwable) {
                e.printStackTrace()
                // Re-thrown as GameLoaderException so parseGame's catch, which handles only that
                // type, can log or rethrow it.
                decodeError("Failed to decode blind bet ($name, $type, $amount)")
            }
        }
        iterator.stepBack()

        // A hand needs both a small and a big blind, posted in that order as the first two blind
        // lines.
        if (blindBets.size < 2) decodeError("Expected at least 2 blind bets, got ${blindBets.size}")
        val smallBlind = blindBets[0]
        // require throws IllegalArgumentException. parseGame does not catch that type, so a
        // mismatch here ends iteration with that exception whatever logErrors is.
        require(smallBlind.type == PlayerBlindBetType.SMALL) { "Expected small blind, got ${smallBlind.type}" }
        val bigBlind = blindBets[1]
        require(bigBlind.type == PlayerBlindBetType.BIG) { "Expected big blind, got ${bigBlind.type}" }
        // Any further blind lines, such as antes, straddles or missed blinds, keep their order
        // here.
        val otherBlinds = blindBets.drop(2)

        // After the step back above, this is the first line after the blinds.
        val nextLine = iterator.next()
        if (nextLine != "*** HOLE CARDS ***") {
            decodeError("Expected '*** HOLE CARDS ***', got '$nextLine'")
        }

        // "Dealt to P1 [As Kd]" becomes ToMe(P1, As, Kd), while "Dealt to P2" with no cards
        // becomes ToOther("P2").
        val (_, dealtToItems) = readLinesUntilNoMatch(iterator, dealtToRegex) { (dealtTo) ->

            val result = dealtToMeSubstringRegex.find(dealtTo)
            if (result != null) {
                val (name, card1, card2) = result.destructured
                CardDealAction.ToMe(name, Card.of(card1), Card.of(card2))
            } else {
                CardDealAction.ToOther(dealtTo)
            }
        }
        iterator.stepBack()

        // readRounds stops right after the SUMMARY line, so readSummary starts on the pot line.
        val rounds = readRounds(iterator)
        val summary = readSummary(iterator)

        return PokerStarGame(
            header,
            table,
            emptyList(),
            seats,
            smallBlind,
            bigBlind,
            otherBlinds,
            dealtToItems,
            rounds,
            summary
        )
    }

    // Round 0 is HoleCards. Each later round takes the state parsed from the marker line that
    // ended the round before it, e.g. the actions after "*** FLOP *** [...]" form round 1 with
    // state Flop. Input that ends before SUMMARY fails either in readActions' EOF check or in
    // parseCardsDealtState on the last action line.
    private fun readRounds(iterator: IteratorWithStepBack<String>): List<PokerStarGameRound> {
        var currentCardDealtState: GameRoundState = GameRoundState.HoleCards
        val rounds = mutableListOf<PokerStarGameRound>()
        while (iterator.hasNext()) {
            val (nextLine, actions) = readActions(iterator)
            rounds.add(PokerStarGameRound(rounds.size, actions, currentCardDealtState))

            // The round that ends at SUMMARY is still added above, so actions just before the
            // summary are kept.
            if (summaryRegex.matches(nextLine)) break

            currentCardDealtState = parseCardsDealtState(nextLine)
        }

        return rounds
    }

    private fun readSummary(iterator: IteratorWithStepBack<String>): PokerStarGameSummary {
        val potLine = iterator.next()
        // Both branches build a Pots value, and its data-class component functions let it
        // destructure into four values.
        val (totalPot, mainPot, sidePot, rake) = when {
            summaryTotalPotAndRankWithSidePotRegex.matches(potLine) -> summaryTotalPotAndRankWithSidePotRegex.findDestructured(
                potLine
            ) { (totalPot, mainPot, sidePotsString, rake) ->
                val sidePots = moneyRegexSingle.findAll(sidePotsString)
                    .map { it.groupValues[1].removeSuffix(".") }
                    .map { Money.parse(it) }
                    .toList()

                Pots(parseMoney(totalPot), parseMoney(mainPot), sidePots, parseMoney(rake))
            } ?: decodeError("Invalid summary, expected total pot, main pot, side pot and rake at the start")

            else -> summaryTotalPotAndRankRegex.findDestructured(potLine) { (totalPot, rake) ->
                parseMoney(totalPot) to parseMoney(rake)
            }?.let { (totalPot, rake) ->
                Pots(totalPot, Money.dollars(0.0f), emptyList(), rake)
            } ?: decodeError("Invalid summary, expected total pot and rake at the start")

        }

        // The board line is optional. "Board [2c 7d Ts]" yields three cards.
        val board = summaryBoardRegex.findDestructured(iterator.next()) { (cards) ->
            cards.split(" ").map { Card.of(it) }
        }
        // If no board line is present, the line just read is handed back so it can be parsed as
        // the first seat line.
        if (board == null) {
            iterator.stepBack()
        }
        // The first line that is not a seat summary is read and not stepped back, so parseGame's
        // header scan resumes after it.
        val (_, seatItems) = readLinesUntilNoMatch(
            iterator,
            summarySeatRegex
        ) { (seat, nameAndRoleString, actionString) ->
            val seatNumber = seat.toInt()
            // Only the last role suffix is stripped, e.g. "P1 (button) (small blind)" gives player
            // "P1 (button)" with role SmallBlind.
            val (player, seatRole) = when {
                nameAndRoleString.endsWith("(big blind)") -> nameAndRoleString.substringBefore(" (big blind)") to PokerStarGameSummary.SeatSummary.Role.BigBlind
                nameAndRoleString.endsWith("(small blind)") -> nameAndRoleString.substringBefore(" (small blind)") to PokerStarGameSummary.SeatSummary.Role.SmallBlind
                nameAndRoleString.endsWith("(button)") -> nameAndRoleString.substringBefore(" (button)") to PokerStarGameSummary.SeatSummary.Role.Button
                else -> nameAndRoleString to null
            }

            // Exactly one non-null action is accepted, because singleOrNull gives null both for
            // none and for several.
            val action = actionSequence(actionString, this@PokerStarGameParser)
                .filterNotNull().singleOrNull() ?: decodeError("Invalid action: $actionString (${seat}, $nameAndRoleString)")

            PokerStarGameSummary.SeatSummary(seatNumber, player, seatRole, action)
        }

        return PokerStarGameSummary(
            totalPot,
            mainPot,
            sidePot,
            rake,
            board,
            seatItems
        )
    }

    // Returns the last line read, or null if none was read. That is the first non-matching line,
    // or the final matching line when input runs out. Lines matching excludeRegex are skipped
    // without ending the run.
    private fun <T> readLinesUntilNoMatch(
        iterator: IteratorWithStepBack<String>,
        regex: Regex,
        excludeRegex: Regex? = null,
        map: (MatchResult.Destructured) -> T
    ): Pair<String?, List<T>> {
        val items = mutableListOf<T>()
        var nextLine: String? = null
        while (iterator.hasNext()) {
            nextLine = iterator.next()
            if (excludeRegex?.matches(nextLine) == true) continue
            // find needs the pattern to occur only somewhere in the line, not to cover all of it.
            val result = regex.find(nextLine) ?: break
            items.add(map(result.destructured))
        }
        return nextLine to items
    }

    // Returns null for any non-header line, which parseGame uses to skip text between hands.
    private fun parsePokerStarHeader(headerLine: String): PokerStarGameMeta? {
        val result = headerRegex.find(headerLine) ?: return null
        val (id, game, smallBlind, bigBlind, date) = result.destructured
        return PokerStarGameMeta(id, game, parseMoney(smallBlind), parseMoney(bigBlind), date)
    }

    // The table line must come directly after the header, or the hand fails with the
    // expected-format message.
    private fun readPokerStarTableMeta(iterator: IteratorWithStepBack<String>): PokerStarTableMeta {
        val tableLine = iterator.next()
        val tableMatchResult = tableRegex.find(tableLine) ?: invalidTableError(tableLine)
        val (name, maxPlayers, buttonSeat) = tableMatchResult.destructured
        return PokerStarTableMeta(name, maxPlayers.toInt(), buttonSeat.toInt())
    }

    // A line that does not fit blindBetRegex raises invalidInitialBetError instead of returning
    // null.
    private fun parseBlindBet(blindLine: String) = blindBetRegex.findDestructured(blindLine) { (name, _, type, _, amount) ->
        PokerStarPlayerBlindBet(name, PlayerBlindBetType.of(type), parseMoney(amount))
    } ?: invalidInitialBetError(blindLine)

    // Reads action lines until a state marker line. It returns that marker, which readRounds needs
    // to pick the next round state, together with the actions read before it.
    private fun readActions(iterator: IteratorWithStepBack<String>): Pair<String, List<PlayerAction>> {
        val actions: MutableList<PlayerAction> = mutableListOf()
        var nextLine: String? = null
        while (true) {
            if (!iterator.hasNext()) break
            val line = iterator.next().also { nextLine = it }
            // matches needs the whole line to be a marker, so action lines that merely contain
            // "***" are not taken for one.
            if (stateRegex.matches(line)) break

            // The sequence is lazy and firstOrNull stops at the first non-null value. Parsers
            // after a hit never run, so earlier entries win when two patterns could fit a line.
            val action = sequence {
                yield(parseFoldAction(line))
                yield(parseBetAndMuckFoldsAction(line))
                yield(parseCheckAction(line))
                yield(parseCallAction(line))
                yield(parseRaiseAction(line))
                yield(parseBetAction(line))
                yield(parseDoesNotShowAction(line))
                yield(parseShowAction(line))
                yield(parseCollectAction(line))
                yield(parseReturnAction(line))
                yield(parseEvCashoutAction(line))
                yield(parsePayCashoutRiskAction(line))
                yield(parseReceiveCashoutAction(line))

                yield(parseLeaveTableAction(line))
                yield(parseJoinTableAction(line))
                yield(parseTimedOutAction(line))
                yield(parseSittingOutAction(line))
                yield(parseCashedOutHand(line))
            }.firstOrNull { it != null } ?: decodeError("Invalid action: $nextLine")
            actions.add(action)
        }
        // nextLine stays null only when the iterator was already exhausted on entry.
        return (nextLine ?: eofError()) to actions
    }


    private fun parseFoldAction(line: String) = actionFoldRegex.findDestructured(line) { (name) ->
        PlayerAction.Fold(name)
    }

    private fun parseBetAndMuckFoldsAction(line: String) =
        actionBetAndMuckFoldsRegex.findDestructured(line) { (name) ->
            PlayerAction.BetAndMuckFolds(name)
        }

    private fun parseCheckAction(line: String) = actionCheckRegex.findDestructured(line) { (name) ->
        PlayerAction.Check(name)
    }

    private fun parseCallAction(line: String) = actionCallRegex.findDestructured(line) { (name, amount) ->
        PlayerAction.Call(name, parseMoney(amount))
    }

    private fun parseRaiseAction(line: String) = actionRaiseRegex.findDestructured(line) { (name, amount, raiseAmount) ->
        PlayerAction.Raise(name, parseMoney(amount), parseMoney(raiseAmount))
    }

    private fun parseBetAction(line: String) = actionBetRegex.findDestructured(line) { (name, amount) ->
        PlayerAction.Bet(name, parseMoney(amount))
    }

    private fun parseDoesNotShowAction(line: String) =
        doesNotShowRegex.findDestructured(line) { (name) ->
            PlayerAction.DoesNotShow(name)
        }

    private fun parseShowAction(line: String) = actionShowRegex.findDestructured(line) { (name, card1, card2, description) ->
        PlayerAction.Show.Two(name, Card.of(card1), Card.of(card2), description)
    } ?: actionShowSingleCardRegex.findDestructured(line) { (name, card1, description) ->
        PlayerAction.Show.One(name, Card.of(card1), description)
    }

    private fun parseCollectAction(line: String) = actionCollect.findDestructured(line) { (name, amount) ->
        PlayerAction.Collect(name, parseMoney(amount))
    }

    // The pattern captures the amount before the name, so the destructuring order is reversed from
    // the Return constructor.
    private fun parseReturnAction(line: String) = actionReturn.findDestructured(line) { (amount, name) ->
        PlayerAction.Return(name, parseMoney(amount))
    }

    private fun parseEvCashoutAction(line: String) = actionEvCashout.findDestructured(line) { (name) ->
        PlayerAction.EvCashout(name)
    }

    private fun parsePayCashoutRiskAction(line: String) = actionCashoutRisk.findDestructured(line) { (name, amount) ->
        PlayerAction.CashoutRisk(name, parseMoney(amount))
    }

    private fun parseReceiveCashoutAction(line: String) = actionReceiveCashout.findDestructured(line) { (name, amount) ->
        PlayerAction.ReceiveCashout(name, parseMoney(amount))
    }


    private fun parseLeaveTableAction(line: String) = actionLeaveTable.findDestructured(line) { (name) ->
        PlayerAction.LeaveTable(name)
    }

    // The seat number is passed on as its matched digit string.
    private fun parseJoinTableAction(line: String) = actionJoinTable.findDestructured(line) { (name, seat) ->
        PlayerAction.JoinTable(name, seat)
    }

    private fun parseTimedOutAction(line: String) = actionTimedOut.findDestructured(line) { (name) ->
        PlayerAction.TimedOut(name)
    }

    // Matches "is sitting out" and records it as SitsOut.
    private fun parseSittingOutAction(line: String) = actionSittingOut.findDestructured(line) { (name) ->
        PlayerAction.SitsOut(name)
    }

    private fun parseCashedOutHand(line: String) =
        actionCashOutWithFee.findDestructured(line) { (name, amount, fee) ->
            PlayerAction.CashedOutHand(name, parseMoney(amount), parseMoney(fee))
        } ?: actionCashOutNoFee.findDestructured(line) { (name, amount) ->
            PlayerAction.CashedOutHand(name, parseMoney(amount), Money.dollars(0.0f))
        }

    // Tries flop, turn, river, then showdown. Any other marker between rounds is a decode error.
    private fun parseCardsDealtState(line: String): GameRoundState {
        return sequence {
            yield(parseFlop(line))
            yield(parseTurn(line))
            yield(parseRiver(line))
            yield(parseShowdown(line))
        }.firstOrNull { it != null } ?: decodeError("Invalid cards dealt state: $line")
    }

    private fun parseFlop(line: String) = flopRegex.findDestructured(line) { (_, card1, card2, card3) ->
        GameRoundState.Flop(listOf(Card.of(card1), Card.of(card2), Card.of(card3)))
    }

    // Example: "*** TURN *** [2c 7d Ts] [Jh]" gives [2c, 7d, Ts, Jh].
    private fun parseTurn(line: String) = turnRegex.findDestructured(line) { (_, card1, card2, card3, card4) ->
        GameRoundState.Turn(listOf(Card.of(card1), Card.of(card2), Card.of(card3), Card.of(card4)))
    }

    private fun parseRiver(line: String) =
        riverRegex.findDestructured(line) { (_, card1, card2, card3, card4, card5) ->
            GameRoundState.River(listOf(Card.of(card1), Card.of(card2), Card.of(card3), Card.of(card4), Card.of(card5)))
        }

    private fun parseShowdown(line: String): GameRoundState.Showdown? {
        // Uses matches, so only a bare showdown marker line with no trailing text qualifies.
        return if (showdownRegex.matches(line)) GameRoundState.Showdown() else null
    }

    // Receives the token with its dollar sign, as captured by moneyRegexSingle.
    internal fun parseMoney(moneyString: String): Money {
        return Money.parse(moneyString)
    }

    // Carries the summary's pot figures between the two pot-line branches of readSummary and its
    // return. mainPot is zero when the summary has no side pot.
    data class Pots(
        val totalPot: Money,
        val mainPot: Money,
        val sidePots: List<Money>,
        val rake: Money
    )

}
