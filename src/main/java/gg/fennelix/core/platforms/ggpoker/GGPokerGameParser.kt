/*
 * Turns GGPoker hand-history text into a list of GGPokerGame values. parse reads the source line
 * by line through one IteratorWithStepBack and skips text until a hand header. It then hands that
 * same iterator to readGame, which reads the table, seat, blind and hole-card lines in a fixed
 * order before readRounds splits the rest into street rounds up to the summary marker. Because
 * every reader shares the iterator, each must leave it where the next reader expects to start, and
 * the hole-card step steps back one line for this. Lines are matched with the companion regexes,
 * and malformed input throws GameLoaderException through the companion error helpers.
 */
package gg.fennelix.core.platforms.ggpoker

import co.touchlab.kermit.Logger

import com.ionspin.kotlin.bignum.decimal.BigDecimal

import gg.fennelix.core.Card
import gg.fennelix.core.CardDealAction
import gg.fennelix.core.GameLoaderException
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.PlayerBlindBetType
import gg.fennelix.money.Currency
import gg.fennelix.money.Money
import gg.fennelix.util.IteratorWithStepBack

import kotlinx.io.RawSource
import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.readLine

/**
 * Holds no state besides the logger; every parse call builds its own iterator and result list.
 */
class GGPokerGameParser {
    private val logger = Logger.withTag("GGPokerParser")

    /**
     * Buffers the raw source and closes it through use when parsing ends, on success or failure.
     * Returns the games read before the first failure.
     */
    fun parse(data: RawSource): List<GGPokerGame> = data.buffered().use {
        val games = mutableListOf<GGPokerGame>()
        // The sequence ends once the buffer is exhausted, so readLineOrThrow runs only while input
        // remains. The step-back wrapper lets readGame return one over-read line.
        val lines = IteratorWithStepBack(
            generateSequence {
                if (it.exhausted()) return@generateSequence null
                it.readLineOrThrow()
            }.iterator(),
        )
        while (lines.hasNext()) {
            val nextLine = lines.next()
            // Lines that are not a hand header are skipped, including the summary lines a previous
            // hand leaves after its summary marker.
            val gameHeader = parseGGPokerHeader(nextLine) ?: continue
            try {
                val gameData = readGame(lines, gameHeader)
                games += gameData
            } catch (e: GameLoaderException) {
                // Decode errors raised by the companion helpers are logged apart from other
                // exceptions, such as a failed toInt or an empty blind list.
                logger.e(e) {
                    "Failed to decode on line ${lines.index} '${lines.current}' - header: $gameHeader"
                }
                // A failure ends the whole parse instead of searching for the next header, but
                // games already added are still returned.
                break
            } catch (e: Exception) {
                logger.e(e) {
                    "Failed to parse line ${lines.index} '${lines.current}' - header: $gameHeader"
                }
                break
            }
        }
        return@use games
    }

    /**
     * Reads one hand in the order the format lays out: table line directly after the header, then
     * seats, blinds, the hole-cards marker, dealt lines and the betting rounds.
     */
    private fun readGame(
        lines: IteratorWithStepBack<String>,
        header: GGPokerGameMeta,
    ): GGPokerGame {
        // The table line must be the very next line, or invalidTableError is thrown.
        val table = lines.readGGPokerTableMeta()
        // The first line that is not a seat is not pushed back; it is used directly as the
        // small-blind line.
        val (afterSeatsLine, seats) = lines.readLinesUntilNoMatch(seatRegex) { (number, name, chips) ->
            GGPokerSeat(
                number.toInt(),
                name,
                chips.parseMoney(),
            )
        }
        if (seats.isEmpty()) noSeatsError()
        if (afterSeatsLine == null) eofError()
        // parseBlindBet accepts any blind type, so the first posting line becomes smallBlind
        // whatever type it names.
        val smallBlind = afterSeatsLine.parseBlindBet()
        // For 'B: posts big blind $0.05' the groups are name B, optional 'posts ', type big,
        // optional 'blind ' and amount $0.05. A second small blind here is a decode error.
        val (afterBlindsLine, blinds) = lines.readLinesUntilNoMatch(blindBetRegex) { (name, _, type, _, amount) ->
            val blindType = PlayerBlindBetType.of(type)
            if (blindType == PlayerBlindBetType.SMALL) decodeError("Expected big/straddle/missed blind, got small")
            GGPokerPlayerBlindBet(name, blindType, amount.parseMoney())
        }
        // At least one blind must follow the small blind. On an empty list first() throws, and
        // parse reports that through its general exception branch.
        val bigBlind = blinds.first()
        val extraBlinds = blinds.drop(1)
        // The line that ended the blind list must equal the hole-cards marker exactly.
        if (afterBlindsLine != "*** HOLE CARDS ***") decodeError("Expected '*** HOLE CARDS ***'")
        val (_, cardsDealtActions) = lines.readLinesUntilNoMatch(dealtToRegex) {
            val (cards) = it
            // For 'Dealt to Hero [Ah Kd]' the captured text 'Hero [Ah Kd]' splits into player Hero
            // and cards Ah and Kd. Text without bracketed cards is kept whole as ToOther.
            val dealtToMeMatch = dealtToMeSubstringRegex.find(cards)
            if (dealtToMeMatch != null) {
                val (player, card1, card2) = dealtToMeMatch.destructured
                CardDealAction.ToMe(
                    player,
                    Card.of(card1),
                    Card.of(card2),
                )
            } else {
                CardDealAction.ToOther(cards)
            }
        }
        // The dealt loop consumed the first line after the dealt lines, so it is pushed back for
        // readRounds to read as an action.
        lines.stepBack()
        val rounds = readRounds(lines)
        return GGPokerGame(
            header,
            table,
            seats,
            smallBlind,
            bigBlind,
            extraBlinds,
            cardsDealtActions,
            rounds,
        )
    }

    /**
     * Builds one round per street. The first round gets HoleCards, and each later round gets the
     * state parsed from the '***' line that ended the previous round. A preflop block ending at a
     * FLOP line therefore yields round 0 with HoleCards, and the next block gets a Flop state.
     */
    private fun readRounds(lines: IteratorWithStepBack<String>): List<GGPokerGameRound> {
        var currentCardDealtState: GameRoundState = GameRoundState.HoleCards
        val rounds: MutableList<GGPokerGameRound> = mutableListOf()
        while (lines.hasNext()) {
            val (summaryStartOrCardDealLine, actions) = lines.readActions()
            // The index is the count of rounds so far, so rounds are numbered 0, 1, 2 in order.
            val round = GGPokerGameRound(rounds.size, actions, currentCardDealtState)
            rounds += round
            // The round ended by the summary marker is stored before the loop stops, and its
            // summary lines are left for parse to skip.
            if (summaryStartOrCardDealLine.matches(summaryRegex)) {
                break
            }
            currentCardDealtState = summaryStartOrCardDealLine.parseCardsDealtState()
        }
        return rounds
    }

    // Returns the first line that did not match (null at end of input) and the mapped matches before it.
    private fun <T> IteratorWithStepBack<String>.readLinesUntilNoMatch(
        regex: Regex,
        excludeRegex: Regex? = null,
        map: (MatchResult.Destructured) -> T,
    ): Pair<String?, List<T>> {
        val actions = mutableListOf<T>()
        var lastLine: String? = null
        while (hasNext()) {
            val line = next()
            // lastLine is set before the checks, so the line that stopped the loop goes back to
            // the caller and is not lost.
            lastLine = line
            if (excludeRegex != null && line.matches(excludeRegex)) break
            // find, not matches, so the pattern may match anywhere in the line.
            val match = regex.find(line) ?: break
            actions += map(match.destructured)
        }
        return lastLine to actions
    }

    /**
     * 'Poker Hand #HD42: Hold'em No Limit ($0.02/$0.05) - rest' gives id 42, game 'Hold'em No
     * Limit', blinds $0.02 and $0.05, and the rest of the line kept as text in the date field.
     */
    private fun parseGGPokerHeader(headerLine: String): GGPokerGameMeta? {
        val headerMatch = headerRegex.find(headerLine) ?: return null
        val (id, game, smallBlind, bigBlind, date) = headerMatch.destructured
        return GGPokerGameMeta(
            id,
            game,
            smallBlind.parseMoney(),
            bigBlind.parseMoney(),
            date,
        )
    }

    /**
     * Consumes exactly one line. 'Table 'T1' 6-max Seat #3 is the button' gives name T1,
     * maxPlayers 6 and buttonSeat 3.
     */
    private fun IteratorWithStepBack<String>.readGGPokerTableMeta(): GGPokerTableMeta {
        val tableLine = next()
        val tableMatch = tableRegex.find(tableLine) ?: invalidTableError(tableLine)
        val (name, maxPlayers, buttonSeat) = tableMatch.destructured
        return GGPokerTableMeta(
            name,
            maxPlayers.toInt(),
            buttonSeat.toInt(),
        )
    }

    /**
     * Never returns null: a line that blindBetRegex does not fit throws invalidInitialBetError.
     */
    private fun String.parseBlindBet(): GGPokerPlayerBlindBet {
        return findDestructured(blindBetRegex) {
            val (playerName, _, blindType, _, amount) = it
            GGPokerPlayerBlindBet(
                playerName,
                PlayerBlindBetType.of(blindType),
                amount.parseMoney(),
            )
        } ?: invalidInitialBetError(this)
    }

    /**
     * Consumes action lines up to one starting with '***' and returns that marker with the actions
     * before it. The parsers run in order and the first non-null result wins.
     */
    private fun IteratorWithStepBack<String>.readActions(): Pair<String, List<PlayerAction>> {
        val actions: MutableList<PlayerAction> = mutableListOf()
        var nextLine: String? = null
        while (hasNext()) {
            nextLine = next()
            // The '***' line is consumed, not pushed back, because readRounds reads the next
            // street from it.
            if (nextLine.startsWith("***")) break
            val action = nextLine.parseFoldAction()
                ?: nextLine.parseBetAndMuckFoldsAction()
                ?: nextLine.parseCheckAction()
                ?: nextLine.parseCallAction()
                ?: nextLine.parseRaiseAction()
                ?: nextLine.parseBetAction()
                ?: nextLine.parseShowAction()
                ?: nextLine.parseCollectAction()
                ?: nextLine.parseReturnAction()
                ?: nextLine.parseEvCashoutAction()
                ?: nextLine.parsePayCashoutRiskAction()
                ?: nextLine.parseReceiveCashoutAction()
            // A line that no parser recognises aborts the hand and, through parse, the rest of the
            // input.
            if (action == null) decodeError("Invalid action: $nextLine")
            actions += action
        }
        return (nextLine ?: eofError()) to actions
    }

    private fun String.parseFoldAction(): PlayerAction.Fold? {
        return findDestructured(actionFoldRegex) {
            val (playerName) = it
            PlayerAction.Fold(playerName)
        }
    }

    private fun String.parseBetAndMuckFoldsAction(): PlayerAction.BetAndMuckFolds? {
        return findDestructured(actionBetAndMuckFoldsRegex) {
            val (playerName) = it
            PlayerAction.BetAndMuckFolds(playerName)
        }
    }

    private fun String.parseCheckAction(): PlayerAction.Check? {
        return findDestructured(actionCheckRegex) {
            val (playerName) = it
            PlayerAction.Check(playerName)
        }
    }

    private fun String.parseCallAction(): PlayerAction.Call? {
        return findDestructured(actionCallRegex) {
            val (playerName, callAmount) = it
            PlayerAction.Call(
                playerName,
                callAmount.parseMoney(),
            )
        }
    }

    private fun String.parseRaiseAction(): PlayerAction.Raise? {
        return findDestructured(actionRaiseRegex) {
            val (playerName, raiseSum, amount) = it
            PlayerAction.Raise(
                playerName,
                raiseSum.parseMoney(),
                amount.parseMoney(),
            )
        }
    }

    private fun String.parseBetAction(): PlayerAction.Bet? {
        return findDestructured(actionBetRegex) {
            val (playerName, betSum) = it
            PlayerAction.Bet(
                playerName,
                betSum.parseMoney(),
            )
        }
    }

    /**
     * The two-card pattern runs first because the single-card pattern would also match '[Ah Kd]'
     * and take 'Ah Kd' as one card.
     */
    private fun String.parseShowAction(): PlayerAction.Show? {
        return findDestructured(actionShowRegex) {
            // meta is the text inside the parentheses, for example "a pair". It is empty when no
            // text follows the cards.
            val (playerName, card1, card2, meta) = it
            PlayerAction.Show.Two(
                playerName,
                Card.of(card1),
                Card.of(card2),
                meta,
            )
        } ?: findDestructured(actionShowSingleCardRegex) {
            val (playerName, card, meta) = it
            PlayerAction.Show.One(
                playerName,
                Card.of(card),
                meta,
            )
        }
    }

    private fun String.parseCollectAction(): PlayerAction.Collect? {
        return findDestructured(actionCollect) {
            val (playerName, amount) = it
            PlayerAction.Collect(
                playerName,
                amount.parseMoney(),
            )
        }
    }

    private fun String.parseReturnAction(): PlayerAction.Return? {
        return findDestructured(actionReturn) {
            // The amount comes before the name in 'Uncalled bet ($1.50) returned to B', so the
            // groups are destructured in that order.
            val (amount, playerName) = it
            PlayerAction.Return(
                playerName,
                amount.parseMoney(),
            )
        }
    }

    private fun String.parseEvCashoutAction(): PlayerAction.EvCashout? {
        return findDestructured(actionEvCashout) {
            val (playerName) = it
            PlayerAction.EvCashout(playerName)
        }
    }

    private fun String.parsePayCashoutRiskAction(): PlayerAction.CashoutRisk? {
        return findDestructured(actionCashoutRisk) {
            val (playerName, amount) = it
            PlayerAction.CashoutRisk(playerName, amount.parseMoney())
        }
    }

    private fun String.parseReceiveCashoutAction(): PlayerAction.ReceiveCashout? {
        return findDestructured(actionReceiveCashout) {
            val (playerName, amount) = it
            PlayerAction.ReceiveCashout(playerName, amount.parseMoney())
        }
    }

    /**
     * Tries flop, turn, river and then showdown. A '***' line that matches none of them is a
     * decode error.
     */
    private fun String.parseCardsDealtState(): GameRoundState {
        return parseFlop()
            ?: parseTurn()
            ?: parseRiver()
            ?: parseShowdown()
            ?: decodeError("Invalid cards dealt state: $this")
    }

    /**
     * '*** FLOP *** [2c 7d Th]' gives three cards. The first group, the text between the leading
     * stars and FLOP, is ignored.
     */
    private fun String.parseFlop(): GameRoundState.Flop? {
        return findDestructured(flopRegex) {
            val (_, card1, card2, card3) = it
            GameRoundState.Flop(
                listOf(
                    Card.of(card1),
                    Card.of(card2),
                    Card.of(card3),
                ),
            )
        }
    }

    /**
     * The turn line repeats the flop and adds the new card in its own brackets, as in '[2c 7d Th]
     * [Js]', which gives four cards in board order.
     */
    private fun String.parseTurn(): GameRoundState.Turn? {
        return findDestructured(turnRegex) {
            val (_, card1, card2, card3, card4) = it
            GameRoundState.Turn(
                listOf(
                    Card.of(card1),
                    Card.of(card2),
                    Card.of(card3),
                    Card.of(card4),
                ),
            )
        }
    }

    /**
     * Four earlier board cards come from the first brackets and the river card from the second,
     * giving five cards in board order.
     */
    private fun String.parseRiver(): GameRoundState.River? {
        return findDestructured(riverRegex) {
            val (_, card1, card2, card3, card4, card5) = it
            GameRoundState.River(
                listOf(
                    Card.of(card1),
                    Card.of(card2),
                    Card.of(card3),
                    Card.of(card4),
                    Card.of(card5),
                ),
            )
        }
    }

    private fun String.parseShowdown(): GameRoundState.Showdown? {
        // Uses matches, so the whole line must be the marker, unlike the find-based street
        // parsers.
        return if (matches(showdownRegex)) GameRoundState.Showdown() else null
    }

    /**
     * Takes the first '$amount' in the string. For '$1.25' the symbol '$' goes to
     * Currency.ofSymbol and '1.25' to BigDecimal.parseString. A string with no such amount throws
     * a decode error.
     */
    private fun String.parseMoney(): Money {
        return findDestructured(moneyRegex) {
            val (symbol, amount) = it
            val currency = Currency.ofSymbol(symbol)
            val bigDecimal = BigDecimal.parseString(amount)
            Money(bigDecimal, currency)
        } ?: decodeError("Invalid money: $this")
    }

    /**
     * Returns null when the regex finds nothing anywhere in the string, so callers can chain
     * alternatives with the elvis operator.
     */
    private fun <T> String.findDestructured(regex: Regex, block: (MatchResult.Destructured) -> T): T? {
        val match = regex.find(this) ?: return null
        return block(match.destructured)
    }

    /**
     * Turns a null from readLine into the same 'Unexpected EOF' decode error used elsewhere.
     */
    private fun Source.readLineOrThrow(): String = readLine() ?: eofError()

    companion object {
        val moneyRegex = Regex("(\\$)([0-9.]+)")
        // Captures the whole '$amount' text as one group, so parseMoney can split it again with
        // moneyRegex.
        val moneyRegexSingle = Regex("(\\$[0-9.]+)")

        val headerRegex = Regex(
            "Poker Hand #HD(\\d+): (.+) \\(" +
                "$moneyRegexSingle/" +
                "$moneyRegexSingle\\) - (.+)",
        )

        val tableRegex = Regex("Table '(.+)' (\\d+)-max Seat #(\\d+) is the button")
        val seatRegex = Regex("Seat (\\d+): (.+) \\($moneyRegexSingle in chips\\)")

        val blindBetRegex =
            Regex("(.+): (posts )?(small|missed|straddle|big) (blind )?$moneyRegexSingle")
        val dealtToRegex = Regex("Dealt to (.+)")
        val dealtToMeSubstringRegex = Regex("(.+) \\[(.+) (.+)]")

        val actionFoldRegex = Regex("(.+): folds")
        val actionBetAndMuckFoldsRegex = Regex("(.+): Bet & Muck folds")
        val actionRaiseRegex =
            Regex("(.+): raises $moneyRegexSingle to $moneyRegexSingle")
        val actionCallRegex = Regex("(.+): calls $moneyRegexSingle")
        val actionCheckRegex = Regex("(.+): checks")
        val actionBetRegex = Regex("(.+): bets $moneyRegexSingle")
        val actionShowRegex = Regex("(.+): shows \\[(.+) (.+)](?: \\((.+)\\))?")
        val actionShowSingleCardRegex = Regex("(.+): shows \\[(.+)](?: \\((.+)\\))?")
        val actionCollect = Regex("(.+) collected $moneyRegexSingle from pot")
        val actionReturn = Regex("Uncalled bet \\($moneyRegexSingle\\) returned to (.+)")
        val actionEvCashout = Regex("(.+): Chooses to EV Cashout")
        val actionCashoutRisk = Regex("(.+): Pays Cashout Risk \\($moneyRegexSingle\\)")
        val actionReceiveCashout = Regex("(.+): Receives Cashout \\($moneyRegexSingle\\)")

        val flopRegex = Regex("\\*\\*\\*(.+)FLOP \\*\\*\\* \\[(.+) (.+) (.+)]")
        val turnRegex = Regex("\\*\\*\\*(.+)TURN \\*\\*\\* \\[(.+) (.+) (.+)] \\[(.+)]")
        val riverRegex = Regex("\\*\\*\\*(.+)RIVER \\*\\*\\* \\[(.+) (.+) (.+) (.+)] \\[(.+)]")
        val showdownRegex = Regex("\\*\\*\\*(.+)SHOWDOWN \\*\\*\\*")

        // Used with matches, so only a line consisting solely of the summary marker ends the
        // rounds.
        val summaryRegex = Regex("\\*\\*\\* SUMMARY \\*\\*\\*")

        // Every format error goes through here as GameLoaderException, which parse logs apart from
        // other exceptions.
        fun decodeError(message: String): Nothing {
            throw GameLoaderException(message)
        }

        fun invalidTableError(table: String): Nothing =
            decodeError(
                "Invalid table: $table, expected format: " +
                    "Table '<name>' <max>-max Seat #<buttonSeat> is the button",
            )

        fun noSeatsError(): Nothing = decodeError(
            "No seats found",
        )

        fun invalidInitialBetError(initialBet: String): Nothing {
            decodeError("Invalid initial bet: $initialBet, expected format: <name>: posts (small|big) blind \$<amount>")
        }

        fun eofError(): Nothing = decodeError("Unexpected EOF")
    }
}
