package app.data.local

/*
 * The local data sources handed to the repositories beside the remote ones. Nothing is stored on
 * the device: each answers with the defaults of its interface ("not held here").
 */
class ChatDataSource : datasources.ChatRepository2
class CommunityDataSource : datasources.ApiRepository
class CourseDataSource : datasources.CourseDataSource
class DailyRewardDataSource : datasources.DailyRewardDataSource
class DictionaryDataSource : datasources.DictionaryDataSource
class NotificationDataSource : datasources.NotificationDataSource
class OfferDataSource : datasources.OfferDataSource
class QuestionsDataSource : datasources.QuestionsDataSource
class SessionsDataSource : datasources.SessionsDataSource
class ShopDataSource : datasources.ShopDataSource
class TeachersDataSource : datasources.TeachersDataSource
class TransactionDataSource : datasources.TransactionDataSource
class UserDataSource : datasources.UserRemoteDataSource
